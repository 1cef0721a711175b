/*
 * Stand-in for the PopupView library's com.library.OnPopupItemClickListener, which no registry serves: only the
 * members this app implements.
 */
package com.library;

public interface OnPopupItemClickListener {

    void onItemClickListener(int popupId, int position, CharSequence contents);
}
