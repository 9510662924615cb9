// Stand-in for the unserved library LRecyclerView (com.github.jdsjlzx): pull-to-refresh callback.
package com.github.jdsjlzx.interfaces;

/**
 * Called when the list starts refreshing, by a pull gesture or by LRecyclerView.refresh().
 */
public interface OnRefreshListener {
    void onRefresh();
}
