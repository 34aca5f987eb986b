package com.quabelio.qckj.djx.indicator

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * The drama home's category tab strip.
 */
class MyCommonNavigator(context: Context?) : CommonNavigator(context)
