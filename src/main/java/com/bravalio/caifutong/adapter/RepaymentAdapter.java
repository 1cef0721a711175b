/*
 * Lists buyers with their outstanding amount in item_repayment rows, each carrying a tv_huankuan
 * button. getView reuses rows through a ViewHolder kept in the tag, fills the nickname and the
 * xiaqian amount, and attaches a click handler. That handler passes the row position to
 * OnPlayClickListener.onand. The listener must be set before a button is tapped because the
 * handler calls it directly.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.BuyersBean;

import java.util.List;

public class RepaymentAdapter extends BaseAdapter {


    int p = 0;
    private Context context;
    List<BuyersBean.DataBean.PageListBean> list;

    public void setP(int p) {
        this.p = p;
    }

    public RepaymentAdapter(Context context, List<BuyersBean.DataBean.PageListBean> list) {
        this.context = context;
        this.list = list;
    }

    OnPlayClickListener onItemPlayClick;


    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick) {

        this.onItemPlayClick = onItemPlayClick;
    }


    /**
     * Single callback taking the tapped row's position; the owner can map it back to a buyer with
     * getItem.
     */
    public interface OnPlayClickListener {
        void onand(int position);

    }

    @Override
    public int getCount() {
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // Inflate only when no recycled row is available; otherwise reuse the holder attached as
        // the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_repayment, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BuyersBean.DataBean.PageListBean dataEntity = list.get(position);
        viewHolder.mTvName.setText(dataEntity.getNickname());
        // The amount is the xiaqian value with 元 appended, e.g. 250 shows as 250元.
        viewHolder.mTvNum.setText(dataEntity.getXiaqian() + "元");

        // Rebinding on every call replaces the old handler, so a recycled row reports its current
        // position, not the one it showed earlier.
        viewHolder.mTvHuankuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemPlayClick.onand(position);
            }
        });

        return view;
    }

    static
    class ViewHolder {


        TextView mTvName;
        TextView mTvNum;
        TextView mTvHuankuan;
        View view;

        ViewHolder(View view) {

            this.view = view;
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvNum = (TextView) view.findViewById(R.id.tv_num);
            mTvHuankuan = (TextView) view.findViewById(R.id.tv_huankuan);
        }


    }


}
