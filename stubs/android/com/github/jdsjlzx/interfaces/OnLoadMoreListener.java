// Stand-in for the unserved library LRecyclerView (com.github.jdsjlzx): load-more callback.
package com.github.jdsjlzx.interfaces;

/**
 * Called when the list reaches its end while load-more is enabled and not finished.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
