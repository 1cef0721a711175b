/*
 * Shows the home dashboard: the user's nickname and today's date from local values, sales and
 * credit totals from one POST request, and a line chart of amounts from a second. Both requests go
 * through the shared queue with the same listener, which tells them apart by the what code (0 for
 * totals, 1 for trend) and writes into the views found in initViews. Data is fetched when the view
 * is created, again on every resume after the first, and whenever the fragment is shown after
 * being hidden. The trend handler fills the values and mAxisXValues lists, which initLineChart
 * then turns into chart data, so the chart must be rebuilt after those lists change.
 */
package com.bravalio.caifutong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.bravalio.caifutong.R;
import com.bravalio.caifutong.activity.ManagementActivity;
import com.bravalio.caifutong.activity.OrderListActivity;
import com.bravalio.caifutong.activity.RecordingCreditActivity;
import com.bravalio.caifutong.activity.RepaymentListActivity;
import com.bravalio.caifutong.bean.HomeDataBean;
import com.bravalio.caifutong.bean.QuShiBean;
import com.bravalio.caifutong.util.CallServer;
import com.bravalio.caifutong.util.HttpListener;
import com.bravalio.caifutong.util.MyLineChartRenderer;
import com.bravalio.caifutong.util.SPUtils;
import com.bravalio.caifutong.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener{


    /**
     * Holds the most recent instance made by newInstance; each call replaces it.
     */
    private static HomeFragment fragment;
    private View view;

    private com.bravalio.caifutong.util.CallServer mQueue;
    /**
     * Read from shared preferences in onCreateView and sent as the token header of each request;
     * it is not reread afterwards, so a token stored later is not used until the view is created
     * again.
     */
    private String token ="";
    /**
     * Shared by homedata and hometrend; each assigns a new request here before queuing it, so this
     * holds only the last one made.
     */
    private Request<JSONObject> request;

    /**
     * Request code matched in onActivityResult to pick out the scan result.
     */
    public static final int REQUEST_CODE = 2000;


    private RelativeLayout mRl;
    private TextView        mTvName;
    private TextView        mTvTime;
    private TextView        mTvCredit;
    private TextView        mTvSales;
    private RelativeLayout  mRlAllSales;
    private TextView        mTvAllSales;
    private TextView        mTvPeople;
    private RelativeLayout  mRlHistory;
    private TextView        mTvNum;
    private TextView        mTvSalesMoney;
    private LinearLayout    mLlCredit;
    private LinearLayout    mLlRepayment;
    private TextView        mTvIncome;
    private RelativeLayout  mRlIncome;
    private TextView        mTvCreditNum;
    private TextView        mTvCreditMoney;
    private RelativeLayout  mRlCredit;
    private TextView        mTvDebitNum;
    private RelativeLayout  mRlDebitCustomers;
    private TextView        mTvSold;
    private ImageView       mIvKaiDan;
    private RelativeLayout  mRlSold;
    private LineChartView chart;

    private LinearLayout mRootView;



    /**
     * Creates the fragment with the given type stored under the "type" argument key and records it
     * in the static field.
     */
    public static HomeFragment newInstance(String type) {
        fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Counts onResume calls so that the first one, which follows onCreateView's own fetch, does
     * not send the requests a second time.
     */
    int resumeCount = 0;

    /**
     * Activity对象
     */
    private Activity mActivity;

    /**
     * Returns the activity saved in onAttach; it is null before attach, and every preference read,
     * request and intent in this class uses it as context.
     */
    public Activity getMyActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The queue and token must be ready before initData, since initData sends both requests
        // right away.
        mQueue = CallServer.getRequestIntance();
        token = ""+ SPUtils.get(getMyActivity(),"xyd_cai_token_xiadan","");
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views must be found before initData writes the nickname and date into them.
        initViews(view);
        initData();

        return view;
    }

    /**
     * Chart points filled by the trend response, with x being the item index and y its amount;
     * initLineChart reads this list.
     */
    List<PointValue> values = new ArrayList<PointValue>();

    /**
     * X-axis labels matching values index for index, each one the item's time formatted as MM-dd.
     */
    private List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // view is null until onCreateView runs, so a hidden-state change before that skips the
        // refresh, which would otherwise write to views not yet found.
        if(view!=null) {
            if (!hidden) {//显示
                initData();
            }
        }
    }

    private void initData() {
        // The nickname comes from preferences, not from the server; the concatenation turns
        // whatever is stored into text.
        String name =  ""+ SPUtils.get(getMyActivity(),"xyd_cai_nickname","");
        mTvName.setText(name);

        // The date text uses the device's default time zone and locale.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间

        String str = formatter.format(curDate);
        mTvTime.setText(str);

        // Both calls only queue requests; the views are filled later in httpListener when the
        // responses arrive.
        homedata();
        hometrend();

    }

    @Override
    public void onResume() {
        super.onResume();
        /**除了第一次之后每次都会执行*/
        if(resumeCount !=0){
            homedata();
            hometrend();
        }
        resumeCount ++;
    }

    private void initLineChart(){
        // Builds the chart from the current values and mAxisXValues; a new LineChartData replaces
        // the old one on each call, so repeated calls show only the latest lists.
        Line line = new Line(values).setColor(Color.parseColor("#1ab358"));  //折线的颜色
        List<Line> lines = new ArrayList<Line>();
        line.setShape(ValueShape.CIRCLE);//折线图上每个数据点的形状，这里是圆形
        line.setCubic(false);//曲线是否平滑，即是曲线还是折线
        line.setFilled(false);//是否填充曲线的面积
        line.setHasLabels(true);//曲线的数据坐标是否加上备注
        line.setHasLines(true);//是否用线显示。如果为false 则没有曲线只有点显示
        line.setHasPoints(true);//是否显示圆点
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setLines(lines);

        //坐标轴
        Axis axisX = new Axis(); //X轴
        axisX.setHasTiltedLabels(true);  //X轴下面坐标轴字体是斜的显示还是直的，true是斜的显示(左下角那)
        axisX.setTextColor(Color.parseColor("#333333"));  //设置字体颜色
        axisX.setAutoGenerated(true);
        axisX.setTextSize(12);//设置字体大小
        // With three trend items the axis gets values 0, 1 and 2, each labelled with that item's
        // date.
        axisX.setValues(mAxisXValues);

        data.setAxisXBottom(axisX);  //x 轴在底部
        axisX.setHasLines(true); //x 轴分割线

        //关闭交互
        chart.setInteractive(false);
        // 调用自定义渲染器
        MyLineChartRenderer  lineChartRenderer = new MyLineChartRenderer(getContext(),chart,chart);

        //设置线图渲染器
        chart.setChartRenderer(lineChartRenderer);
        //把数据塞进去显示
        chart.setLineChartData(data);
    }

    /**
     * Handles both home responses on the queue's callback; what selects the branch and matches the
     * code passed to mQueue.add (0 in homedata, 1 in hometrend).
     */
    HttpListener httpListener = new HttpListener<JSONObject>() {
        @Override
        public void onSucceed(int what, Response<JSONObject> response) {


            int code;
            String msg;
            Gson gson =new Gson();
            switch (what) {
                case 0:

                    try {
                        // Both code and msg are read before the check, so a body missing either
                        // throws JSONException, which is only printed and leaves the views
                        // unchanged; code 1 means success, and any other code shows msg in a
                        // toast.
                        code = response.get().getInt("code");
                        msg = response.get().getString("msg");

                        if (1 == code) {

                            // The whole body is parsed again with Gson into HomeDataBean, and its
                            // getters' values go straight into the text views.
                            HomeDataBean bean = gson.fromJson(response.get().toString(), com.bravalio.caifutong.bean.HomeDataBean.class);

                            mTvSales.setText(bean.getData().getMonthSaleAmount());
                            mTvCredit.setText(bean.getData().getTotalCreditAmount());
                            // Counts are wrapped in parentheses with a unit; a count of 5 shows as
                            // (5单).
                            mTvNum.setText("("+bean.getData().getTodaySaleCount()+"单)");
                            mTvSalesMoney.setText(bean.getData().getTodaySaleAmount());
                            mTvCreditNum.setText("("+bean.getData().getTodayCreditBuyers()+"人)");
                            mTvCreditMoney.setText(bean.getData().getTodayCreditAmount());
                            mTvPeople.setText("("+bean.getData().getHistoryRepayBuyers()+"人)");
                            mTvAllSales.setText(bean.getData().getHistoryRepayAmount());
                            mTvIncome.setText(bean.getData().getTodayReceiptAmount());
                            mTvSold.setText(bean.getData().getSoldBatchItemCount());

                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        code = response.get().getInt("code");
                        msg = response.get().getString("msg");

                        if (1 == code) {

                            // Both lists are cleared before refilling, so each refresh replaces
                            // the previous points instead of appending to them.
                            values.clear();
                            mAxisXValues.clear();

                            QuShiBean bean = gson.fromJson(response.get().toString(), QuShiBean.class);

                            List<QuShiBean.DataBean> beanData = bean.getData();

                            // One point and one label per item, sharing index i; an empty data
                            // list leaves both lists empty, and the chart is still rebuilt.
                            for (int i = 0; i < beanData.size(); i++) {

                                mAxisXValues.add(new AxisValue(i)
                                        .setLabel(formatData("MM-dd", beanData.get(i).getTime())));
                                values.add(new PointValue(i, beanData.get(i).getAmount()));
                            }

                            // Rebuilt only on success, so a trend response with another code keeps
                            // the chart as it was.
                            initLineChart();

                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:
                    try {
                        code = response.get().getInt("code");
                        msg = response.get().getString("msg");

                        if (1 == code) {

                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 3:
                    try {
                        code = response.get().getInt("code");
                        msg = response.get().getString("msg");

                        if (1 == code) {

                        } else {
                            ToastUtil.showShortToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<JSONObject> response) {
            // Failures are only logged; the views keep their previous values and no message is
            // shown.
            Log.e("onFailed", "--");
        }

    };


    /**
     * Queues the totals request under what code 0, which case 0 of httpListener handles.
     */
    private void homedata(){
        this.request = NoHttp.createJsonObjectRequest("https://api.shop.example/api/index/homedata", RequestMethod.POST);
        this.request.addHeader("token", token);
        this.mQueue.add(getMyActivity(), 0, this.request, this.httpListener, true, true);
    }

    /**
     * Queues the trend request under what code 1, which case 1 of httpListener handles.
     */
    private void hometrend(){
        this.request = NoHttp.createJsonObjectRequest("https://api.shop.example/api/index/hometrend", RequestMethod.POST);
        this.request.addHeader("token", token);
        this.mQueue.add(getMyActivity(), 1, this.request, this.httpListener, true, true);
    }


    /**
     * Converts a timestamp in seconds to text in the given pattern and returns empty text for 0;
     * 1000 seconds becomes 1,000,000 ms before formatting, and the multiplication is done in long,
     * so large second counts do not overflow.
     */
    public static String formatData(String format, long timeStamp) {
        String formatDate = "";
        if (0 != timeStamp) {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            formatDate = sdf.format(new Date(timeStamp * 1000));
        }
        return formatDate;
    }


    int state = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * 处理二维码扫描结果
         */
        if (requestCode == REQUEST_CODE) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                // A result with no extras is dropped.
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    result.split(",");

                    Log.e("result",result);

                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(getMyActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }
        }

    }


    @Override
    public void onClick(View view) {
        // Only these four views open screens; the other views registered in initViews have no case
        // and ignore clicks.
        switch (view.getId()) {
            case R.id.ll_credit://录入赊单
                startActivity(new Intent(getMyActivity(), RecordingCreditActivity.class));
                break;
            case R.id.ll_repayment://追款
                startActivity(new Intent(getMyActivity(), RepaymentListActivity.class));
                break;
            case R.id.rl_all_sales://订单
                startActivity(new Intent(getMyActivity(), OrderListActivity.class));
                break;
            case R.id.rl_income://管理
                startActivity(new Intent(getMyActivity(), ManagementActivity.class));
                break;
        }
    }


    private void initViews(View view) {

        // Every view this class writes to or listens on is found here; initData and the response
        // handler rely on these fields being set first.
        chart = (LineChartView) view.findViewById(R.id.chart);

        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mRl = (RelativeLayout) view.findViewById(R.id.rl);
        mTvSales = (TextView) view.findViewById(R.id.tv_sales);
        mTvCredit = (TextView) view.findViewById(R.id.tv_credit);
        mLlCredit = (LinearLayout) view.findViewById(R.id.ll_credit);
        mRootView = (LinearLayout) view.findViewById(R.id.ll_rootview);
        mLlCredit.setOnClickListener(this);
        mLlRepayment = (LinearLayout) view.findViewById(R.id.ll_repayment);
        mLlRepayment.setOnClickListener(this);
        mTvNum = (TextView) view.findViewById(R.id.tv_num);
        mTvSalesMoney = (TextView) view.findViewById(R.id.tv_sales_money);
        mRlAllSales = (RelativeLayout) view.findViewById(R.id.rl_all_sales);
        mRlAllSales.setOnClickListener(this);
        mTvPeople = (TextView) view.findViewById(R.id.tv_people);
        mTvAllSales = (TextView) view.findViewById(R.id.tv_all_sales);
        mRlHistory = (RelativeLayout) view.findViewById(R.id.rl_history);
        mRlHistory.setOnClickListener(this);
        mTvIncome = (TextView) view.findViewById(R.id.tv_income);
        mRlIncome = (RelativeLayout) view.findViewById(R.id.rl_income);
        mRlIncome.setOnClickListener(this);
        mTvCreditNum = (TextView) view.findViewById(R.id.tv_credit_num);
        mTvCreditMoney = (TextView) view.findViewById(R.id.tv_credit_money);
        mRlCredit = (RelativeLayout) view.findViewById(R.id.rl_credit);
        mRlCredit.setOnClickListener(this);
        mTvDebitNum = (TextView) view.findViewById(R.id.tv_debit_num);
        mRlDebitCustomers = (RelativeLayout) view.findViewById(R.id.rl_debit_customers);
        mRlDebitCustomers.setOnClickListener(this);
        mTvSold = (TextView) view.findViewById(R.id.tv_sold);
        mIvKaiDan = (ImageView) view.findViewById(R.id.iv_kaidan);

        mRlSold = (RelativeLayout) view.findViewById(R.id.rl_sold);
        mRlSold.setOnClickListener(this);
        mIvKaiDan.setOnClickListener(this);


    }
}
