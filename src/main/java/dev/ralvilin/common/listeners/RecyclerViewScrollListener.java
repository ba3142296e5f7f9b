package dev.ralvilin.common.listeners;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Endless scrolling for a RecyclerView with a LinearLayoutManager. onLoadMore is called once when
 * the last visible row comes within visibleThreshold rows of the end, and again only after the
 * row count has grown past what it was right after that call (so a loading row added by
 * onLoadMore does not count), or after resetScrollData.
 */
public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold;
    private int previousTotalItemCount = 0;
    private boolean loading = false;

    public RecyclerViewScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!loading && totalItemCount > 0 && lastVisibleItemPosition + visibleThreshold >= totalItemCount) {
            loading = true;
            onLoadMore();
            previousTotalItemCount = layoutManager.getItemCount();
        }
    }

    /**
     * Arms the listener again, for a list that is loaded anew from its first page.
     */
    public void resetScrollData() {
        previousTotalItemCount = 0;
        loading = false;
    }

    public abstract void onLoadMore();
}
