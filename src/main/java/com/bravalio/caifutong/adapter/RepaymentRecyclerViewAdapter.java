/*
 * Shows repayment records in a RecyclerView as expandable rows, each holding a nested list of
 * orders. convert fills amount, payment name and time. It shows ll_info only for the row whose
 * position equals opened, and builds a GoodsEntityAdapter over the record's list for the inner
 * RecyclerView. Tapping a row toggles it and closes any other, so at most one row is expanded at a
 * time. A tap in the inner list reports the outer and inner positions through
 * OnPlayClickListener.onLowerShelf, which must be set beforehand.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.RepaymentInfoBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RepaymentRecyclerViewAdapter extends CommonAdapter<RepaymentInfoBean.DataBean.PageListBean> {


    public RepaymentRecyclerViewAdapter(Context context, int layoutId, List<RepaymentInfoBean.DataBean.PageListBean> datas) {
        super(context, layoutId, datas);
    }

    OnPlayClickListener onItemPlayClick;


    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick) {

        this.onItemPlayClick = onItemPlayClick;
    }


    public interface OnPlayClickListener {
        void onLowerShelf(int i, int c);

    }


    /**
     * -1 means no row is expanded; any other value is the adapter position of the one open row.
     */
    private int opened = -1;//打开第几个item


    @Override
    protected void convert(final ViewHolder holder, RepaymentInfoBean.DataBean.PageListBean pageListBean, final int position) {
        holder.setText(R.id.tv_money, pageListBean.getTotal());
        holder.setText(R.id.tv_pay_name, pageListBean.getPayname());
        holder.setText(R.id.tv_time, pageListBean.getAddt());
        // Visibility is set in both cases because holders are recycled across positions.
        if (position == opened) {
            holder.setVisible(R.id.ll_info, true);
        } else {
            holder.setVisible(R.id.ll_info, false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getAdapterPosition at click time rather than the bound position, which can
                // be stale after inserts or removals.
                if (opened == holder.getAdapterPosition()) {
                    opened = -1;
                    notifyItemChanged(holder.getAdapterPosition());
                } else {
                    // Example: with row 2 open and row 5 tapped, opened becomes 5, then row 2 is
                    // rebound closed and row 5 rebound open.
                    int tempOpened = opened;//上次展开的item
                    opened = holder.getAdapterPosition();
                    notifyItemChanged(tempOpened);//收缩上次展开的Item
                    notifyItemChanged(opened);//更新当前点击的Item
                }
            }
        });

        // A new layout manager and inner adapter are created on every bind, so the inner list
        // always shows this record's getList.
        RecyclerView rv = (RecyclerView) holder.getView(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        GoodsEntityAdapter tagAdapter = new GoodsEntityAdapter(mContext, R.layout.item_order, pageListBean.getList());
        rv.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int p) {
                // position is the outer row captured at bind time; p is the tapped inner row.
                onItemPlayClick.onLowerShelf(position, p);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    /**
     * Fills the item_order layout passed in at construction from the nested list beans of one
     * repayment record.
     */
    private class GoodsEntityAdapter extends CommonAdapter<RepaymentInfoBean.DataBean.PageListBean.ListBean> {

        public GoodsEntityAdapter(Context context, int layoutId, List<RepaymentInfoBean.DataBean.PageListBean.ListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, RepaymentInfoBean.DataBean.PageListBean.ListBean o, int position) {

            // Same pay mapping as the order list but without colours; a value outside -1 to 4
            // leaves the previous text.
            if (o.getPay() == -1 || o.getPay() == 0) {
                holder.setText(R.id.tv_state, "赊欠");
            } else if (o.getPay() == 1) {
                holder.setText(R.id.tv_state, "已结清");
            } else if (o.getPay() == 2) {
                holder.setText(R.id.tv_state, "退款");
            } else if (o.getPay() == 3) {
                holder.setText(R.id.tv_state, "退货");
            } else if (o.getPay() == 4) {
                holder.setText(R.id.tv_state, "作废");
            }

            // The modified marker, goods text and 货品 label are always hidden or cleared here, and
            // the amount shown is paid rather than total.
            holder.setVisible(R.id.iv_yixiugai, false);
            holder.setText(R.id.tv_goods, "");
            holder.setText(R.id.tv_huopin, "");
            holder.setText(R.id.tv_name, o.getBuyer());
            holder.setText(R.id.tv_danhao, o.getTitle());
            holder.setText(R.id.tv_time, "" + o.getAddt());
            holder.setText(R.id.tv_moeny, "¥ " + o.getPaid());

        }
    }
}
