// Stand-in for the unserved library ConvenientBanner (com.bigkoo.convenientbanner): makes the
// holder of each banner page.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {

    /** Binds a holder to a page view inflated from getLayoutId(). */
    Holder createHolder(View itemView);

    /** Layout inflated for each page. */
    int getLayoutId();
}
