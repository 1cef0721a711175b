/*
 * Shows contacts with their name and phone number, plus either an add button or a marker for
 * contacts already added. Tapping the add button reports the row's position to the
 * OnPlayClickListener set by the caller. The listener must be set before a row is tapped, since
 * the handler calls it directly. Rows are reused through a ViewHolder kept in the view's tag. Each
 * bind resets text, handler and visibility so a reused row reflects only its current contact.
 */
package com.bravalio.caifutong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.caifutong.R;
import com.bravalio.caifutong.bean.MyContacts;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {

    List<MyContacts> list;
    /**
     * Stored by setP, but getView here does not read it.
     */
    int p=0;
    private Context context;

    public ContactsAdapter(Context context, List<MyContacts> list) {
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
        // Ids are positions, so they move when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is offered for reuse, and its holder is stored in the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_contacts, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyContacts bean = list.get(position);
        holder.mTvName.setText(bean.getName());
        holder.mTvPhone.setText(bean.getPhone());
        // The handler is replaced on every bind so a reused row reports its current position.
        holder.mTvAnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be non-null by the time the button is tapped, because it is called without
                // a check.
                onItemPlayClick.onand(position);
            }
        });
        // "1" marks a contact that was already added
        if ("1".equals(bean.getChoose())){
            // Each branch sets both views so a reused row does not keep the other contact's state.
            // Since equals is called on the literal, a null choose value falls to the else branch
            // and shows the add button.
            holder.tv_yi.setVisibility(View.VISIBLE);
            holder.mTvAnd.setVisibility(View.GONE);
        }else {
            holder.tv_yi.setVisibility(View.GONE);
            holder.mTvAnd.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    OnPlayClickListener onItemPlayClick;

    public void setOnPlayClickListener(OnPlayClickListener onItemPlayClick){
        this.onItemPlayClick = onItemPlayClick;
    }

    static class ViewHolder {
        View view;

        TextView mTvName;
        TextView mTvPhone;
        TextView mTvAnd;
        TextView tv_yi;

        ViewHolder(View view) {
            this.view = view;
            mTvName = view.findViewById(R.id.tv_name);
            mTvPhone = view.findViewById(R.id.tv_phone);
            mTvAnd = view.findViewById(R.id.tv_and);
            tv_yi = view.findViewById(R.id.tv_yi);
        }
    }

    /**
     * onand receives the index into the list the adapter was built with.
     */
    public interface OnPlayClickListener {
        void onand(int position);

    }
}
