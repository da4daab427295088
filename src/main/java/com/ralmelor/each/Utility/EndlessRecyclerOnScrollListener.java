package com.ralmelor.each.Utility;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 上拉加載: onLoadMore() runs once each time a downward scroll brings the last row (the footer)
 * into view. It runs again only after the list has grown or the end has left the screen.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int firedAtCount = -1; // item count when onLoadMore last ran, -1 = not at the end

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemCount = manager.getItemCount();
        boolean atEnd = itemCount != 0 && manager.findLastVisibleItemPosition() == itemCount - 1;
        if (!atEnd) {
            firedAtCount = -1;
        } else if (dy > 0 && firedAtCount != itemCount) {
            firedAtCount = itemCount;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
