/*
 * Lists category names for picking, one text row per entry, with rows inflated from a dedicated
 * choice layout. The adapter only displays the names; any tap handling belongs to the list that
 * hosts it. Rows are reused through a ViewHolder kept in the view's tag, so each bind only
 * replaces the text. The list is held by reference, so changes the caller makes appear once the
 * list is redrawn.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.CateBean;

import java.util.List;

public class ChooseCateAdapter extends BaseAdapter {

    List<CateBean.DataBean.PageListBean> list;
    /**
     * Stored by setP, but nothing in this adapter's getView reads it.
     */
    int p=0;
    private Context context;

    public ChooseCateAdapter(Context context, List<CateBean.DataBean.PageListBean> list) {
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
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is offered for reuse, and its holder goes into the tag
        // for later binds.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_cate_choose, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CateBean.DataBean.PageListBean bean = list.get(position);
        // Only the text is set, so a reused row shows just the current entry's name and keeps no
        // other state.
        holder.mTvName.setText(bean.getCategoryName());
        return convertView;
    }

    /**
     * Stored for the caller; this adapter attaches no click handlers to its rows.
     */
    OnPlayClickListener onItemPlayClick;

    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick){
        this.onItemPlayClick = onItemPlayClick;
    }

    /**
     * Caches the name view of a row to avoid repeated findViewById calls.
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
