package com.dalnonor.game.sdk;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/** Loads images into views with Glide. */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    /** With corners rounded by radius dp. */
    public static void loadRounded(ImageView view, String url, int radius) {
        int px = Math.max(1, Math.round(radius * view.getResources().getDisplayMetrics().density));
        Glide.with(view).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(px))).into(view);
    }

    /** The placeholder shows while loading and when the load fails. */
    public static void loadWithPlaceholder(ImageView view, int placeholderRes, String url) {
        Glide.with(view).load(url).apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes)).into(view);
    }
}
