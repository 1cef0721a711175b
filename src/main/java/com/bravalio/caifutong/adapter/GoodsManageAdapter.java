/*
 * Shows goods for management as rows with a name and a packaging label chosen by each entry's
 * type. A fixed pack gets its pack weight appended to the label. Rows are reused through a
 * ViewHolder kept in the view's tag. Each bind rewrites only the two text views. The list is held
 * by reference, so the caller's edits appear on the next redraw.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.GoodsBean;

import java.util.List;

public class GoodsManageAdapter extends BaseAdapter {

    List<GoodsBean.DataBean.PageListBean> list;
    /**
     * Stored by setP, but this adapter's getView does not read it.
     */
    int p=0;
    private Context context;

    public GoodsManageAdapter(Context context, List<GoodsBean.DataBean.PageListBean> list) {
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
        // A view is inflated only when none is offered for reuse, and its holder is stored in the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_goods_manage, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsBean.DataBean.PageListBean bean = list.get(position);
        holder.mTvName.setText(bean.getName());
        // Types 1 and 2 map to fixed labels. A type outside 1 to 3 leaves the label as it was set
        // on a previous bind.
        if(bean.getType()==1){
            holder.mTvSpecs.setText("散装");

        } else if(bean.getType()==2){
            holder.mTvSpecs.setText("非定装");
        } else if(bean.getType()==3){
            // The weight is appended with no separator or unit, so a pack weight of 5 reads "定装5".
            holder.mTvSpecs.setText("定装"+bean.getPackWeight());
        }
        holder.mTvName.setText(bean.getName());
        return convertView;
    }

    /**
     * Stored for the caller; no click handlers are attached here.
     */
    OnPlayClickListener onItemPlayClick;

    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick){
        this.onItemPlayClick = onItemPlayClick;
    }

    /**
     * Caches the name and label views of a row.
     */
    static class ViewHolder {
        View view;

        TextView mTvName;
        TextView mTvSpecs;

        ViewHolder(View view) {
            this.view = view;
            mTvName = view.findViewById(R.id.tv_name);
            mTvSpecs = view.findViewById(R.id.tv_specs);
        }
    }

    public interface OnPlayClickListener {
        void onall(int position);

        void onUpperShelf(int position);

        void ondeleShelf(int position);
    }
}
