// Stand-in for the unserved library ConvenientBanner (com.bigkoo.convenientbanner): the view holder
// of one banner page.
package com.bigkoo.convenientbanner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    /** Calls initView(itemView), where subclasses look up their views. */
    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    /** Shows one item of the list given to ConvenientBanner.setPages. */
    public abstract void updateUI(T data);
}
