/*
 * Renders orders in item_repayment_order rows: each row shows a ticket number, name, time, owed
 * amount, and a selected or unselected mark taken from the bean's choose flag. The owed amount is
 * worked out on each bind from the bean's total, youhui and paid strings using Arith. The adapter
 * only reads choose, so a change to that flag in the shared list shows only after the adapter is
 * refreshed. The three listener callbacks can be set but getView does not call them.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.OrderListBean;
import com.bravalio.caifutong.util.Arith;

import java.util.List;

public class RepaymentOrderAdapter extends BaseAdapter {


    private Context context;
 List<OrderListBean.DataBean.PageListBean>list;


    public RepaymentOrderAdapter(Context context,  List<OrderListBean.DataBean.PageListBean>list) {
        this.context = context;
        this.list=list;
    }

    OnPlayClickListener onItemPlayClick;


    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick) {

        this.onItemPlayClick = onItemPlayClick;
    }


    public interface OnPlayClickListener {
        void onall(int position);
        void onUpperShelf(int i);
        void ondeleShelf(int i);

    }

    @Override
    public int getCount() {
        // Count and items come straight from the list passed to the constructor, held by
        // reference.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // Inflate only when no recycled row is passed; otherwise reuse the holder stored in the
        // tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_repayment_order, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        OrderListBean.DataBean.PageListBean dataEntity=list.get(i);

        int pi= dataEntity.getPiaohao();
        // Ticket number 0 leaves the label empty; the else branch clears text a recycled row may
        // still show.
        if (pi!=0) {
            viewHolder.mTvPiaohao.setText("票号:"+ pi);
        } else {
            viewHolder.mTvPiaohao.setText("");
        }
        viewHolder.mTvName.setText(dataEntity.getUname());
        viewHolder.mTvTime.setText(dataEntity.getAddt());

        // Owed amount is total + youhui − paid. E.g. total 100, youhui 5, paid 30 gives youhui − paid = −25
        // and shows 75.0. All three strings must parse as numbers or binding throws.
        double youhui=Arith.sub(Double.parseDouble( dataEntity.getYouhui()),  Double.parseDouble(dataEntity.getPaid()));
        double money = Arith.add(Double.parseDouble( dataEntity.getTotal()), youhui);
        //欠款 = 总额 + 优惠 - 已付
        viewHolder.mTvQiankuan.setText(""+ money);
        // Both branches set a background, so a recycled row never keeps the previous row's mark.
        if (dataEntity.isChoose()){
            viewHolder.mIvChoose.setBackgroundResource(R.mipmap.yixuan);
        }else {
            viewHolder.mIvChoose.setBackgroundResource(R.mipmap.weixuan);
        }

        return view;
    }

    static
    class ViewHolder {

        ImageView mIvChoose;
        TextView mTvPiaohao;
        TextView mTvTime;
        TextView mTvName;
        TextView mTvQiankuan;
        View view;

        /**
         * Finds each child view once per inflated row.
         */
        ViewHolder(View view) {

            this.view = view;
            mIvChoose = (ImageView) view.findViewById(R.id.iv_choose);
            mTvPiaohao = (TextView) view.findViewById(R.id.tv_piaohao);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvQiankuan = (TextView) view.findViewById(R.id.tv_qiankuan);
        }


    }


}
