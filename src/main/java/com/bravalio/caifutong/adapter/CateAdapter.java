/*
 * Feeds a list of category entries to an Android list view as one text row per entry, showing the
 * category name. One row, chosen by the index p, is drawn in reversed colors. The caller owns both
 * the list and the index. setP only stores the new index, so the list must be redrawn (for example
 * through notifyDataSetChanged) before the new highlight appears. Rows are inflated once and then
 * reused, with a ViewHolder kept in each view's tag.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.CateBean;

import java.util.List;

public class CateAdapter extends BaseAdapter {

    /**
     * Held by reference, so the caller's later edits to the list show up on the next redraw.
     * getCount and getItem read it directly.
     */
    List<CateBean.DataBean.PageListBean> list;
    // index of the highlighted item
    int p=0;
    private Context context;

    public CateAdapter(Context context, List<CateBean.DataBean.PageListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only stores the index. Rows already on screen keep their colors until getView runs for them
     * again.
     */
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
        // The position doubles as the id, so an id follows the slot, not the entry, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The new view gets its holder
        // stored in the tag so later binds can skip the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cate, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CateBean.DataBean.PageListBean bean = list.get(position);
        holder.mTvName.setText(bean.getCategoryName());
        // Both branches set both colors so a recycled row that was the highlight is reset. For
        // example, with p=2, row 2 gets a white background with #1AB358 text and every other row
        // gets the reverse.
        if (p==position){
            holder.mTvName.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.mTvName.setTextColor(Color.parseColor("#1AB358"));
        }else{
            holder.mTvName.setBackgroundColor(Color.parseColor("#1AB358"));
            holder.mTvName.setTextColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    OnPlayClickListener onItemPlayClick;

    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick){
        this.onItemPlayClick = onItemPlayClick;
    }

    /**
     * Caches the name view found in a row so each rebind skips findViewById.
     */
    static class ViewHolder {
        View view;

        TextView mTvName;

        ViewHolder(View view) {
            this.view = view;
            mTvName = view.findViewById(R.id.tv_name);
        }
    }

    public interface OnPlayClickListener {
        void onall(int position);

        void onUpperShelf(int position);

        void ondeleShelf(int position);
    }
}
