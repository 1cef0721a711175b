/*
 * Shows goods as rows with a name and a packaging label derived from each entry's type. For type 3
 * only, an extra text holds the pack weight in 斤. Rows are reused through a ViewHolder kept in the
 * view's tag. For that reason the class view's visibility is set in every branch rather than only
 * where it is shown. The list is held by reference and read directly by the count, item and row
 * methods.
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

public class GoodsAdapter extends BaseAdapter {

    List<GoodsBean.DataBean.PageListBean> list;
    /**
     * Stored by setP, but getView here does not read it.
     */
    int p=0;
    private Context context;

    public GoodsAdapter(Context context, List<GoodsBean.DataBean.PageListBean> list) {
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
        // Ids are positions, so they shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is offered for reuse, and its holder is stored in the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_goods, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsBean.DataBean.PageListBean bean = list.get(position);
        holder.mTvName.setText(bean.getName());
        // type: 1 bulk, 2 non-fixed pack, 3 fixed pack with a pack weight
        if(bean.getType()==1){
            // The class view is hidden here because a reused row may come from a type 3 entry
            // where it was visible.
            holder.mTvClass.setVisibility(View.GONE);
            holder.mTvSpecs.setText("散装");

        } else if(bean.getType()==2){
            holder.mTvClass.setVisibility(View.GONE);
            holder.mTvSpecs.setText("非定装");
        } else if(bean.getType()==3){
            // Shown only for fixed packs. For example, a pack weight of 5 gives "(5斤)" next to the
            // "定装" label.
            holder.mTvClass.setVisibility(View.VISIBLE);
            holder.mTvClass.setText("("+bean.getPackWeight()+"斤)");
            holder.mTvSpecs.setText("定装");
        }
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
     * Caches the name, label and class views of a row.
     */
    static class ViewHolder {
        View view;

        TextView mTvName;
        TextView mTvSpecs;
        TextView mTvClass;

        ViewHolder(View view) {
            this.view = view;
            mTvName = view.findViewById(R.id.tv_name);
            mTvSpecs = view.findViewById(R.id.tv_specs);
            mTvClass = view.findViewById(R.id.tv_class);
        }
    }

    public interface OnPlayClickListener {
        void onall(int position);

        void onUpperShelf(int position);

        void ondeleShelf(int position);
    }
}
