/*
 * Binds order line items to rows of item_order_details, choosing how quantity, weight and unit
 * price read from the item's type. getView reuses rows through a ViewHolder held in the tag, then
 * branches on type 1, 2 or 3. For type 3 the displayed weight is not read from the bean. Instead
 * it is computed with Arith.mul from the sale number and pack weight strings. The constructor's
 * list is held by reference and indexed directly by position, and the listener and p setters only
 * store their values.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.OrederDetailsBean;
import com.bravalio.caifutong.util.Arith;

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {


    int p = 0;
    private Context context;
    List<OrederDetailsBean.DataBean.OrderlistBean> list;

    public void setP(int p) {
        this.p = p;
    }

    public OrderDetailsAdapter(Context context, List<OrederDetailsBean.DataBean.OrderlistBean> list) {
        this.context = context;
        this.list = list;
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
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // Inflate only when no recycled row is passed; otherwise reuse the holder kept in the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_order_details, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        OrederDetailsBean.DataBean.OrderlistBean orederDetailsEntity = list.get(i);
        viewHolder.mTvName.setText(orederDetailsEntity.getName());

        // Type 1 has no count, so the number column shows a dash and the price is per 斤 of sale
        // weight.
        if (orederDetailsEntity.getType() == 1) {
            //散
            viewHolder.mTvSpecs.setText("散装");
            viewHolder.mTvNum.setText("-");
            viewHolder.mTvZhongliang.setText(orederDetailsEntity.getSaleWeight() + "斤");
            viewHolder.mTvPrice.setText(orederDetailsEntity.getSaleprice() + "/斤");
            // Each branch writes the same total into both tv_money and tv_money1.
            viewHolder.mTvMoney.setText(orederDetailsEntity.getTotal() + "元");
            viewHolder.mTvMoney1.setText(orederDetailsEntity.getTotal() + "元");
        } else if (orederDetailsEntity.getType() == 2) {
            //非定装
            viewHolder.mTvSpecs.setText("非定装");
            // Count and unit name are joined with no space, e.g. 3 and box give 3box.
            viewHolder.mTvNum.setText(orederDetailsEntity.getSaleNumber() + orederDetailsEntity.getUnitName());
            viewHolder.mTvZhongliang.setText(orederDetailsEntity.getSaleWeight() + "斤");
            viewHolder.mTvPrice.setText(orederDetailsEntity.getSaleprice() + "/斤");
            viewHolder.mTvMoney.setText(orederDetailsEntity.getTotal() + "元");
            viewHolder.mTvMoney1.setText(orederDetailsEntity.getTotal() + "元");
        } else if (orederDetailsEntity.getType() == 3) {
            //定装
            viewHolder.mTvSpecs.setText("定" + orederDetailsEntity.getPackWeight());
            viewHolder.mTvNum.setText(orederDetailsEntity.getSaleNumber() + orederDetailsEntity.getUnitName());

            // Weight is the product of two parsed strings: sale number 4 and pack weight 2.5 give
            // a weight of 10 shown with 斤. If either string does not parse, parseDouble throws
            // NumberFormatException while binding the row.
            viewHolder.mTvZhongliang.setText(Arith.mul(Double.parseDouble(orederDetailsEntity.getSaleNumber()),
                    Double.parseDouble(orederDetailsEntity.getPackWeight())) + "斤");
            // Unlike types 1 and 2, the price here is per unit name rather than per 斤, matching
            // the count-based quantity shown above.
            viewHolder.mTvPrice.setText(orederDetailsEntity.getSaleprice() + "/" + orederDetailsEntity.getUnitName());
            viewHolder.mTvMoney.setText(orederDetailsEntity.getTotal() + "元");
            viewHolder.mTvMoney1.setText(orederDetailsEntity.getTotal() + "元");
        }


        // A type other than 1, 2 or 3 sets no fields, so a recycled row keeps the previous item's
        // values.
        return view;
    }

    static
    class ViewHolder {


        TextView mTvName;
        TextView mTvSpecs;
        TextView mTvMoney;
        TextView mTvNum;
        TextView mTvZhongliang;
        TextView mTvPrice;
        TextView mTvMoney1;

        View view;

        /**
         * Resolves every child view once when the row is inflated; later binds reuse these
         * references.
         */
        ViewHolder(View view) {

            this.view = view;
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvSpecs = (TextView) view.findViewById(R.id.tv_specs);
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            mTvNum = (TextView) view.findViewById(R.id.tv_num);
            mTvZhongliang = (TextView) view.findViewById(R.id.tv_zhongliang);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            mTvMoney1 = (TextView) view.findViewById(R.id.tv_money1);
        }


    }


}
