/*
 * Binds a list of order summary beans to rows of the item_order layout for an AdapterView. getView
 * inflates a row only when no recycled view is passed in, keeping its child views in a ViewHolder
 * stored as the row's tag. It then fills in buyer, ticket number, goods, time, payment state, a
 * modified marker and the total from the bean at that position. The list given to the constructor
 * is held by reference and read on every getCount and getView call, so changes to it appear once
 * the owner refreshes the adapter.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.OrderListBean;

import java.util.List;

public class OrderAdapter extends BaseAdapter {


    int p = 0;
    private Context context;
    /**
     * Not copied: positions given to getCount, getItem and getView index straight into the
     * caller's list.
     */
    List<OrderListBean.DataBean.PageListBean> list;

    public void setP(int p) {
        this.p = p;
    }

    public OrderAdapter(Context context, List<OrderListBean.DataBean.PageListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Stays null until setOnPlayClickListener is called.
     */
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
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so an id follows the slot, not the order, when the
        // list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // A null view means no recycled row is available, so the layout is inflated and its holder
        // attached as the tag. A recycled view already carries its holder, which saves repeating
        // the findViewById lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.item_order, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        OrderListBean.DataBean.PageListBean dataEntity = list.get(i);
        viewHolder.mTvName.setText(dataEntity.getBuyer());
        // Ticket number 0 marks a row without a ticket: it shows the 赊欠白条 label and clears goods
        // and the 货品 label, so a recycled row keeps no text from an earlier bean.
        if (dataEntity.getPiaohao() == 0) {
            viewHolder.mTvDanhao.setText("赊欠白条");
            viewHolder.mTvGoods.setText("");
            viewHolder.mTvHuoPin.setText("");

        } else {
            viewHolder.mTvDanhao.setText("单号：" + dataEntity.getPiaohao());
            viewHolder.mTvGoods.setText(dataEntity.getKeyword());
            viewHolder.mTvHuoPin.setText("货品:");
        }
        // Concatenating with an empty string turns addt into text whatever its type.
        viewHolder.mTvTime.setText("" + dataEntity.getAddt());

        // Pay values -1 and 0 both show 赊欠. Values 1 to 4 each get their own label and colour,
        // with 2 and 3 sharing one colour. Any other value sets nothing, so a recycled row keeps
        // the state text and colour it showed last.
        if (dataEntity.getPay() == -1 || dataEntity.getPay() == 0) {
            viewHolder.mTvState.setText("赊欠");
            viewHolder.mTvState.setTextColor(Color.parseColor("#FFBF52"));
        } else if (dataEntity.getPay() == 1) {
            viewHolder.mTvState.setText("已结清");
            viewHolder.mTvState.setTextColor(Color.parseColor("#1AB358"));
        } else if (dataEntity.getPay() == 2) {
            viewHolder.mTvState.setText("退款");
            viewHolder.mTvState.setTextColor(Color.parseColor("#FF6652"));
        } else if (dataEntity.getPay() == 3) {
            viewHolder.mTvState.setText("退货");
            viewHolder.mTvState.setTextColor(Color.parseColor("#FF6652"));
        } else if (dataEntity.getPay() == 4) {
            viewHolder.mTvState.setText("作废");
            viewHolder.mTvState.setTextColor(Color.parseColor("#C0C0C0"));
        }


        // Any non-zero change value shows the iv_yixiugai marker; GONE for 0 also removes the
        // space it takes in the layout.
        if (dataEntity.getChange() == 0) {
            //没有修改
            viewHolder.mIvYixiugai.setVisibility(View.GONE);
        } else {
            viewHolder.mIvYixiugai.setVisibility(View.VISIBLE);
        }


        // For example, a total of 12.5 displays as ¥ 12.5.
        viewHolder.mTvMoeny.setText("¥ " + dataEntity.getTotal());

        return view;
    }

    static
    class ViewHolder {


        TextView mTvName;
        TextView mTvDanhao;
        TextView mTvTime;
        ImageView mIvYixiugai;
        TextView mTvState;
        TextView mTvGoods;
        TextView mTvMoeny;
        TextView mTvHuoPin;


        View view;

        /**
         * Looks up each child view once per inflated row; an id missing from the layout leaves
         * that field null.
         */
        ViewHolder(View view) {

            this.view = view;
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvDanhao = (TextView) view.findViewById(R.id.tv_danhao);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mIvYixiugai = (ImageView) view.findViewById(R.id.iv_yixiugai);
            mTvState = (TextView) view.findViewById(R.id.tv_state);
            mTvGoods = (TextView) view.findViewById(R.id.tv_goods);
            mTvMoeny = (TextView) view.findViewById(R.id.tv_moeny);
            mTvHuoPin = (TextView) view.findViewById(R.id.tv_huopin);
        }


    }


}
