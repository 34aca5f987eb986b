package com.common.utils

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Image loading through Glide.
 */
object ImageLoaderUtil {

    /** An avatar from a URL; circle = crop to a circle. */
    fun loadAvatar(view: ImageView, url: String?, circle: Boolean) {
        var options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
        if (circle) options = options.circleCrop()
        Glide.with(view).load(url).apply(options).into(view)
    }

    fun loadImage(resId: Int, view: ImageView) {
        Glide.with(view).load(resId).into(view)
    }

    /** noAnimate = swap in the image at once, without Glide's cross-fade (for images that change often). */
    fun loadImage(resId: Int, view: ImageView, noAnimate: Boolean) {
        if (noAnimate) {
            Glide.with(view).load(resId).dontAnimate().into(view)
        } else {
            loadImage(resId, view)
        }
    }
}
