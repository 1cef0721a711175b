/*
 * Shows relation entries as item_buyers rows, each with a name and a tv_choose button that reports
 * the row position to the owner. getView reuses rows through a ViewHolder held in the tag, then
 * sets the name and installs a click handler on each bind. The handler calls onall on the listener
 * directly, so setOnPlayClickListener must be called before any row is tapped.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.RelationBean;

import java.util.List;

public class RelationAdapter extends BaseAdapter {


    int p = 0;
    private Context context;
    /**
     * Held by reference; the owner can map a reported position back to its entry with getItem.
     */
    List<RelationBean.DataBean.PageListBean> list;

    public void setP(int p) {
        this.p = p;
    }

    public RelationAdapter(Context context, List<RelationBean.DataBean.PageListBean> list) {
        this.context = context;
        this.list = list;
    }

    OnPlayClickListener onItemPlayClick;


    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick) {

        this.onItemPlayClick = onItemPlayClick;
    }


    public interface OnPlayClickListener {

        void onall(int position);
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
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // Inflate only when no recycled row exists; otherwise take the holder stored in the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_buyers, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        RelationBean.DataBean.PageListBean dataEntity = list.get(position);
        viewHolder.mTvName.setText(dataEntity.getGname());
        // A new listener replaces the one from the row's previous position on every bind, so a
        // recycled row always reports the position it now shows.
        viewHolder.mTvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemPlayClick.onall(position);
            }
        });


        return view;
    }

    static
    class ViewHolder {

        TextView mTvName;
        TextView mTvChoose;
        View view;

        /**
         * Resolves both child views once per inflated row.
         */
        ViewHolder(View view) {

            this.view = view;
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            mTvChoose = (TextView) view.findViewById(R.id.tv_choose);
        }


    }


}
