package com.common.ext

/** px to dp, as getPx(Int). */
fun Int.getPx(): Int = getPx(this)
