// Stand-in for the unserved library LRecyclerView (com.github.jdsjlzx): item click callback.
package com.github.jdsjlzx.interfaces;

import android.view.View;

/**
 * A tap on an item of the wrapped adapter. position is the index in the wrapped (inner) adapter,
 * header views not counted.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
