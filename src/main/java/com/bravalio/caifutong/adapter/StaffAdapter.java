/*
 * Adapts a list of staff entries for a ListView: each row shows the nickname, the mobile number
 * and a status label. getView reuses a recycled row when one is passed in, reading its views from
 * the ViewHolder stored as the row's tag. It inflates a new row and holder only when no row is
 * given.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.StaffBean;

import java.util.List;

/**
 * Lists staff members with their mobile number and account status.
 */
public class StaffAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, so changes to it show in the rows after the adapter
     * is told that the data changed.
     */
    List<StaffBean.DataBean.PageListBean> list;

    public StaffAdapter(Context context, List<StaffBean.DataBean.PageListBean> list) {
        this.context = context;
        this.list = list;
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
        // The position is the id, so ids follow the row order rather than any staff id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_staff, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        StaffBean.DataBean.PageListBean dataEntity = list.get(position);
        viewHolder.mTvName.setText(dataEntity.getNickname());
        viewHolder.mTvPhone.setText(dataEntity.getMobile());
        // Only the exact string normal shows 正常; any other status, null included, shows 已冻结.
        if ("normal".equals(dataEntity.getStatus())) {
            viewHolder.mTvState.setText("正常");
        } else {
            viewHolder.mTvState.setText("已冻结");
        }

        return view;
    }

    /**
     * It is static so that it holds no reference to the adapter; it looks up the three TextViews
     * once per inflated row.
     */
    static
    class ViewHolder {

        TextView mTvName;
        TextView mTvPhone;
        TextView mTvState;
        View view;

        ViewHolder(View view) {

            this.view = view;
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
            mTvState = (TextView) view.findViewById(R.id.tv_state);
        }
    }
}
