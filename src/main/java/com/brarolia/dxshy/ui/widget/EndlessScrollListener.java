/*
 * Watches RecyclerView scrolls and calls the subclass when a downward scroll reaches the end of
 * the list. onLoadMore can fire on every scroll step while the last item stays visible, so owners
 * switch it off with setLoadMoreEnabled while loading or when no pages remain.
 */
package com.brarolia.dxshy.ui.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls {@link #onLoadMore()} when a scroll down shows the last item, while load-more is enabled.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private boolean loadMoreEnabled;

    public EndlessScrollListener(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // A dy of zero or less skips upward scrolls and layout passes. Only LinearLayoutManager
        // and its subclasses, such as GridLayoutManager, are handled.
        if (!loadMoreEnabled || dy <= 0 || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        // With 20 items, a last visible position of 19 satisfies 19 >= 19 and triggers a load.
        if (last >= manager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
