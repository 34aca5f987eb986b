package com.common.ext

/** dp to px, as getDp(Int). */
val Int.dp: Int
    get() = getDp(this)
