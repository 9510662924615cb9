package com.elnoro.guanjia.util.image;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading (Glide 4) into an ImageView, from a URL or a local file path. The load follows the
 * lifecycle of the view's screen; nothing is loaded into a view of a destroyed screen.
 */
public class ImageLoader {

    public static void load(String urlOrPath, ImageView imageView) {
        load(urlOrPath, imageView, new RequestOptions());
    }

    /**
     * @param defaultRes shown while loading and when the load fails or the address is empty
     */
    public static void load(String urlOrPath, ImageView imageView, @DrawableRes int defaultRes) {
        load(urlOrPath, imageView, new RequestOptions().placeholder(defaultRes).error(defaultRes).fallback(defaultRes));
    }

    public static void loadHeadImageCircleCrop(String urlOrPath, ImageView imageView) {
        load(urlOrPath, imageView, RequestOptions.circleCropTransform());
    }

    public static void loadHeadImageCircleCrop(String urlOrPath, ImageView imageView, @DrawableRes int defaultRes) {
        load(urlOrPath, imageView, RequestOptions.circleCropTransform()
                .placeholder(defaultRes).error(defaultRes).fallback(defaultRes));
    }

    private static void load(String urlOrPath, ImageView imageView, RequestOptions options) {
        if (imageView == null) {
            return;
        }
        RequestManager manager = with(imageView);
        if (manager != null) {
            manager.load(urlOrPath).apply(options).into(imageView);
        }
    }

    private static RequestManager with(ImageView imageView) {
        Context context = imageView.getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return null;
        }
        try {
            return Glide.with(imageView);
        } catch (IllegalArgumentException e) {
            // The screen went away in the meantime.
            return null;
        }
    }
}
