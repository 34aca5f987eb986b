// Stand-in for the FL saas ADX SDK: image loading (through Glide).
package com.fl.saas.adx.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class FLImageLoader {
    private final Context context;

    private FLImageLoader(Context context) {
        this.context = context;
    }

    public static FLImageLoader getInstance(Context context) {
        return new FLImageLoader(context.getApplicationContext());
    }

    public void loadImage(ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }
}
