/*
 * Lists buyers, each row showing the nickname, the first character of the nickname as a short
 * badge, and an amount followed by 元. Rows are reused through a ViewHolder kept in the view's tag,
 * and each bind rewrites all three texts. The list is held by reference and read directly by the
 * count, item and row methods. Tap handling is left to the hosting list.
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

public class MyContactsAdapter extends BaseAdapter {

    List<BuyersBean.DataBean.PageListBean> list;
    /**
     * Stored by setP, but getView here does not read it.
     */
    int p=0;
    private Context context;

    public MyContactsAdapter(Context context, List<BuyersBean.DataBean.PageListBean> list) {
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
        // Ids are positions, so they shift with insertions or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is offered for reuse, and its holder is stored in the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tongxun, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyersBean.DataBean.PageListBean bean = list.get(position);
        // The nickname must be non-null and at least one character long for the substring that
        // follows.
        holder.mTvName.setText(bean.getNickname());
        // first character of the nickname as avatar text
        holder.mTvXing.setText(bean.getNickname().substring(0,1));
        // The amount is joined to the unit by string concatenation, so an amount of 12.5 shows as
        // "12.5元".
        holder.mTvNum.setText(bean.getXiaqian()+"元");

        return convertView;
    }

    /**
     * Stored for the caller; this adapter attaches no click handlers.
     */
    OnPlayClickListener onItemPlayClick;

    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick){
        this.onItemPlayClick = onItemPlayClick;
    }

    /**
     * Caches the badge, name and amount views of a row.
     */
    static class ViewHolder {
        View view;
        TextView mTvXing;
        TextView mTvName;
        TextView mTvNum;

        ViewHolder(View view) {
            this.view = view;
            mTvXing = view.findViewById(R.id.tv_xing);
            mTvName = view.findViewById(R.id.tv_name);
            mTvNum = view.findViewById(R.id.tv_num);
        }
    }

    public interface OnPlayClickListener {
        void onand(int position);

    }
}
