package com.common.ext

import com.common.App

/** px to dp, for the ad SDK's size options, which are in dp. */
fun getPx(value: Int): Int =
    (value / App.context.resources.displayMetrics.density + 0.5f).toInt()
