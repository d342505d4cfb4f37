/*
 * A ListView that watches its own scrolling and asks its listener for more rows when scrolling
 * stops with the last row in view. The isLoading flag blocks any further request until the caller
 * calls setLoadCompleted, so a listener that never calls it gets no second request.
 */
package com.example.daji.myapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑到底部时加载更多的ListView
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnLoadMoreListener listener;
    private boolean isLoading = false;

    public LoadMoreListView(Context context) {
        super(context);
        // The view registers itself as scroll listener; a later setOnScrollListener call would
        // replace it and end the load-more checks.
        setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    //加载完成后调用,允许下一次加载
    public void setLoadCompleted() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //停止滑动且最后一项可见时加载
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1
                && !isLoading && listener != null) {
            // The flag is set before the callback, so another idle event before setLoadCompleted
            // does nothing. The getCount() > 0 test above keeps an empty list, where the last
            // visible position -1 equals count-1 = -1, from triggering a load.
            isLoading = true;
            listener.onloadMore();
        }
    }

    /**
     * Only the idle state counts, so the per-frame scroll events are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadMoreListener {
        void onloadMore();
    }
}
