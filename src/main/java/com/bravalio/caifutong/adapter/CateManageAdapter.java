/*
 * Binds category entries to rows that each hold a name, an edit text and a delete icon. Taps on
 * those two controls report the row's position to the OnPlayClickListener set by the caller. A
 * listener must therefore be set before the rows can be tapped, because the click handlers call it
 * directly. Rows are reused through a ViewHolder kept in the view's tag, and each bind re-attaches
 * the handlers.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.CateBean;

import java.util.List;

public class CateManageAdapter extends BaseAdapter {

    List<CateBean.DataBean.PageListBean> list;
    /**
     * Stored by setP, but getView in this adapter does not read it.
     */
    int p=0;
    private Context context;

    public CateManageAdapter(Context context, List<CateBean.DataBean.PageListBean> list) {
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
        // The position serves as the id, so ids are not tied to a category when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when no recycled one is offered. Its holder goes into the
        // tag so later binds can reuse the found views.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_class_manage, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CateBean.DataBean.PageListBean bean = list.get(position);
        holder.mTvName.setText(bean.getCategoryName());
        // A new handler is set on every bind so a recycled row reports its current position, not
        // the position it was first inflated for.
        holder.mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position is the row's index in the list at bind time. A caller that
                // removes the entry should redraw the list so the other rows rebind with shifted
                // positions.
                onItemPlayClick.ondeleShelf(position);
            }
        });
        // the edit button reports through onUpperShelf
        holder.mTvXiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemPlayClick.onUpperShelf(position);
            }
        });

        return convertView;
    }

    /**
     * Called directly by both click handlers, so it must be set before any row is tapped.
     */
    OnPlayClickListener onItemPlayClick;

    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick){
        this.onItemPlayClick = onItemPlayClick;
    }

    /**
     * Caches the three child views of a row so each rebind skips findViewById.
     */
    static class ViewHolder {
        View view;

        TextView mTvName;
        TextView mTvXiugai;
        ImageView mIvDelete;

        ViewHolder(View view) {
            this.view = view;
            mTvName = view.findViewById(R.id.tv_name);
            mTvXiugai = view.findViewById(R.id.tv_xiugai);
            mIvDelete = view.findViewById(R.id.iv_delete);
        }
    }

    /**
     * This adapter's handlers call only ondeleShelf and onUpperShelf.
     */
    public interface OnPlayClickListener {
        void onall(int position);

        void onUpperShelf(int position);

        void ondeleShelf(int position);
    }
}
