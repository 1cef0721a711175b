/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), which no registry serves:
 * only the members this app calls.
 * It wraps one content view (its first child, e.g. a ListView or RecyclerView). A finger drag down while the content
 * cannot scroll further up, or up while it cannot scroll further down, moves the content along at half the finger's
 * distance; released after a travel of at least TRIGGER_DP, it calls onRefresh or onLoadMore and holds until
 * finishRefresh/finishLoadMore, otherwise it springs back.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Refresh and load-more share one busy flag. trigger sets it, so no new pull can start, and only
 * the posted finish runnable clears it and springs the content back. Unlike the library, which
 * draws a header or footer view while pulling and refreshing, this stub draws no indicator and
 * only shifts the content view's translation.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    /** Finger travel, in dp, that starts a refresh or a load-more on release. */
    private static final int TRIGGER_DP = 60;
    private static final float DRAG_RATE = 0.5f;
    private static final int NONE = 0;
    private static final int DOWN = 1;
    private static final int UP = -1;

    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean busy;
    private float downY;
    private int dragDirection = NONE;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            busy = false;
            springBack();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void finishRefresh(int delayed) {
        // This ends the same way as finishLoadMore, whereas the library tracks refresh and
        // load-more states apart.
        finishAfter(delayed);
    }

    @Override
    public void finishLoadMore(int delayed) {
        finishAfter(delayed);
    }

    private void finishAfter(int delayed) {
        removeCallbacks(finish);
        postDelayed(finish, Math.max(0, delayed));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == NONE) {
                    dragDirection = startDirection(ev.getY() - downY);
                }
                return dragDirection != NONE;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = NONE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (dragDirection == NONE) {
                    dragDirection = startDirection(dy);
                }
                if (dragDirection != NONE) {
                    float travel = Math.max(0, dy * dragDirection);
                    moveContent(dragDirection * travel * DRAG_RATE);
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int direction = dragDirection;
                dragDirection = NONE;
                if (direction != NONE) {
                    float travel = (ev.getY() - downY) * direction;
                    if (travel >= triggerDistance) {
                        trigger(direction);
                    } else {
                        springBack();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != NONE && !busy) {
                    springBack();
                }
                dragDirection = NONE;
                return true;
            default:
                return true;
        }
    }

    /** DOWN when a pull to refresh may begin, UP when a pull to load more may begin, else NONE. */
    private int startDirection(float dy) {
        if (busy) {
            return NONE;
        }
        View content = getContent();
        if (dy > touchSlop && refreshListener != null && (content == null || !content.canScrollVertically(-1))) {
            return DOWN;
        }
        if (dy < -touchSlop && loadMoreListener != null && (content == null || !content.canScrollVertically(1))) {
            return UP;
        }
        return NONE;
    }

    private void trigger(int direction) {
        busy = true;
        moveContent(direction * triggerDistance * DRAG_RATE);
        if (direction == DOWN) {
            refreshListener.onRefresh(this);
        } else {
            loadMoreListener.onLoadMore(this);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void moveContent(float offset) {
        View content = getContent();
        if (content != null) {
            content.animate().cancel();
            content.setTranslationY(offset);
        }
    }

    private void springBack() {
        View content = getContent();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }
}
