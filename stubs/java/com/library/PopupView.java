/*
 * Stand-in for the PopupView library's com.library.PopupView (a RelativeLayout), which no registry serves: only the
 * members this app calls. It shows the chosen item (at first the first one) as a label; a tap opens a PopupMenu of
 * the items, and the one chosen becomes the label and is reported with this view's id and its position.
 */
package com.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopupView extends RelativeLayout {

    private final TextView label;
    private final List<CharSequence> items = new ArrayList<>();
    private OnPopupItemClickListener onItemClickListener;

    public PopupView(Context context) {
        this(context, null);
    }

    public PopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(label, params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
    }

    public void setItemsFromList(List<CharSequence> list) {
        items.clear();
        items.addAll(list);
        label.setText(items.isEmpty() ? "" : items.get(0));
    }

    public void setOnItemClickListener(OnPopupItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void showItems() {
        PopupMenu menu = new PopupMenu(getContext(), this);
        for (int i = 0; i < items.size(); i++) {
            menu.getMenu().add(Menu.NONE, i, i, items.get(i));
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int position = item.getItemId();
                CharSequence contents = items.get(position);
                label.setText(contents);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(getId(), position, contents);
                }
                return true;
            }
        });
        menu.show();
    }
}
