/*
 * Shows the goods lines of an order being opened. Each row holds a name, money, price, a quantity
 * text built from the line's type, and a delete area. Tapping the delete area reports the row's
 * position to the OnPlayClickListener set by the caller, which must be set before any tap. Rows
 * are reused through a ViewHolder kept in the view's tag. Each bind replaces the texts and
 * re-attaches the handler.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.GoodsModel;

import java.util.List;

public class OpenOrderAdapter extends BaseAdapter {

    List<GoodsModel> list;
    /**
     * Stored by setP, but getView here does not read it.
     */
    int p=0;
    private Context context;

    public OpenOrderAdapter(Context context, List<GoodsModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setP(int p) {
        this.p = p;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a delete the later lines take new ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is offered for reuse, and its holder is stored in the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_open_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsModel bean = list.get(position);
        holder.mTvName.setText(bean.getName());
        holder.mTvMoney.setText(bean.getMoney());
        holder.mTvPrice.setText(bean.getPrice());
        int type=bean.getType();
        // Type 1 is weighed in 斤. For example, num 3 shows "3斤".
        if(type==1){
            holder.mTvNum.setText(bean.getNum()+"斤");
        } else if(type==2){
            // Types 2 and 3 build the same text: quantity, unit name, then remarks in brackets.
            // For example, num 3 with unit "box" and remarks "10" gives "3box(10)". Any other type
            // leaves the quantity text as set on an earlier bind.
            holder.mTvNum.setText(bean.getNum()+bean.getUnitName()+"("+bean.getRemarks()+")");
        } else if(type==3){
            holder.mTvNum.setText(bean.getNum()+bean.getUnitName()+"("+bean.getRemarks()+")");
        }


        // Re-attached on every bind so a reused row reports its current position.
        holder.mRlDele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the line's index at bind time. After removing that entry, the
                // caller should redraw so the other rows rebind with shifted positions.
                onItemPlayClick.ondele(position);
            }
        });

        return convertView;
    }

    /**
     * Called directly by the delete handler, so it must be set before a row is tapped.
     */
    OnPlayClickListener onItemPlayClick;

    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick){
        this.onItemPlayClick = onItemPlayClick;
    }

    /**
     * Caches a row's four text views and its delete area.
     */
    static class ViewHolder {
        View view;
        TextView mTvName;
        TextView mTvNum;
        TextView mTvPrice;
        TextView mTvMoney;
        RelativeLayout mRlDele;

        ViewHolder(View view) {
            this.view = view;
            mTvName = view.findViewById(R.id.tv_name);
            mTvNum = view.findViewById(R.id.tv_num);
            mTvPrice = view.findViewById(R.id.tv_price);
            mTvMoney = view.findViewById(R.id.tv_money);
            mRlDele = view.findViewById(R.id.rl_dele);
        }
    }

    public interface OnPlayClickListener {
        void ondele(int position);

    }
}
