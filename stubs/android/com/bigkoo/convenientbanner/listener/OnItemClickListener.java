// Stand-in for the unserved library ConvenientBanner (com.bigkoo.convenientbanner): page tap callback.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /** position is the index into the list given to setPages. */
    void onItemClick(int position);
}
