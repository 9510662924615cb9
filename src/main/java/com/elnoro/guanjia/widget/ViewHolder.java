package com.elnoro.guanjia.widget;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.guanjia.util.SuperViewHolder;
import com.elnoro.guanjia.util.image.ImageLoader;

/**
 * Item holder of CommonAdapter. Views are looked up once by id and cached (SuperViewHolder.getView),
 * and the setters work on those cached views. A setter whose id is not in the item layout does
 * nothing.
 */
public class ViewHolder extends SuperViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public void setText(@IdRes int viewId, String text) {
        TextView tv = getView(viewId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    /**
     * true shows the view, false removes it from the layout (GONE).
     */
    public void setVisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Some status beans return 0 for a status they do not know; 0 leaves the colour as it is
     * instead of throwing Resources.NotFoundException.
     */
    public void setTextColorRes(@IdRes int viewId, @ColorRes int colorRes) {
        TextView tv = getView(viewId);
        if (tv != null && colorRes != 0) {
            tv.setTextColor(ContextCompat.getColor(itemView.getContext(), colorRes));
        }
    }

    public void setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundResource(backgroundRes);
        }
    }

    public void setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        View view = getView(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public void setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            iv.setImageResource(resId);
        }
    }

    /**
     * Loads a remote image through ImageLoader, like the rest of the app.
     */
    public void setImageWithUrl(@IdRes int viewId, String url) {
        ImageView iv = getView(viewId);
        if (iv != null) {
            ImageLoader.load(url, iv);
        }
    }
}
