/*
 * Lists unit names for picking, one text row per entry. It uses the same row layout as the
 * category chooser but reads each entry's unit name instead. Rows are reused through a ViewHolder
 * kept in the view's tag, and each bind only replaces the text. The list is held by reference, so
 * the caller's edits appear on the next redraw. Tap handling is left to the hosting list.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.SpecsBean;

import java.util.List;

public class ChooseSpecsAdapter extends BaseAdapter {

    List<SpecsBean.DataBean.PageListBean> list;
    /**
     * Stored by setP, but this adapter's getView does not read it.
     */
    int p=0;
    private Context context;

    public ChooseSpecsAdapter(Context context, List<SpecsBean.DataBean.PageListBean> list) {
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
            convertView = View.inflate(context, R.layout.item_cate_choose, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpecsBean.DataBean.PageListBean bean = list.get(position);
        // The unit name is the only field shown. Other fields of the entry are not displayed.
        holder.mTvName.setText(bean.getUnitName());
        return convertView;
    }

    /**
     * Stored for the caller; no click handlers are attached in this adapter.
     */
    OnPlayClickListener onItemPlayClick;

    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick){
        this.onItemPlayClick = onItemPlayClick;
    }

    /**
     * Caches the name view of a row so each rebind skips findViewById.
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
