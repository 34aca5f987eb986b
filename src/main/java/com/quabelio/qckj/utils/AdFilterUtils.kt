/*
 * Keeps, for each ad placement, a set of channel ids to skip and pushes it to the WindMill SDK as
 * a waterfall filter. There are two layers: business exclusions, which exist only for the reward
 * and draw placements, and daily-quota exclusions, which exist for all four placements. Each
 * public method first updates these sets and then calls the apply functions. Those functions merge
 * the layers and replace the placement's SDK filter. The public methods are synchronized on this
 * object, so state changes and SDK calls from different threads do not interleave.
 */
package com.quabelio.qckj.utils

import android.text.TextUtils
import com.common.utils.SPUtils
import com.windmill.sdk.WMWaterfallFilter
import com.windmill.sdk.WindMillAd
import org.json.JSONObject

object AdFilterUtils {

    const val APPLOVIN_MAX = 31
    const val MOBVISTA = 1
    const val Vungle = 4
    const val Applovin = 5
    const val Unityads = 6
    const val ironSource = 7
    const val Sigmob = 9
    const val MEDIATOM = 10245
    const val YouTui = 10316
    const val Admob = 11
    const val TOUTIAO = 13
    const val GDT = 16
    const val KUAISHOU = 19
    const val KLEVIN = 20
    const val BAIDU = 21
    const val GROMORE = 22
    const val ADSCOPE = 27
    const val QUMENG = 28
    const val TAPTAP = 29
    /**
     * PANGLE has the same value as TOUTIAO, so "13" appears twice in getFilterList.
     */
    const val PANGLE = 13
    const val REKLAMUP = 33
    const val ADMATE = 35
    const val HONOR = 36
    const val INMOBI = 37
    const val VIVOADN = 38
    const val BILLOWLINK = 39
    const val OCTOPUS = 41
    const val MERCURY = 42
    const val Tobid_adx = 999

    /**
     * Business layer, written by onlyRetainKs*, openFilter and removeAllFilters.
     */
    private var rewardBusinessExcluded: Set<String> = emptySet()
    private var drawBusinessExcluded: Set<String> = emptySet()
    /**
     * Daily-quota layer, written only by setDailyQuotaExcluded.
     */
    private var rewardDailyQuotaExcluded: Set<String> = emptySet()
    private var drawDailyQuotaExcluded: Set<String> = emptySet()
    private var nativeDailyQuotaExcluded: Set<String> = emptySet()
    private var bannerDailyQuotaExcluded: Set<String> = emptySet()

    /**
     * Returns a new mutable list on each call, so callers can remove entries without affecting
     * later calls. It holds 29 entries but only 28 distinct ids, because "13" is listed twice.
     */
    fun getFilterList(): ArrayList<String> = arrayListOf(
        MOBVISTA.toString(),
        Vungle.toString(),
        Applovin.toString(),
        Unityads.toString(),
        ironSource.toString(),
        Sigmob.toString(),
        Admob.toString(),
        PANGLE.toString(),
        GDT.toString(),
        KUAISHOU.toString(),
        KLEVIN.toString(),
        BAIDU.toString(),
        GROMORE.toString(),
        ADSCOPE.toString(),
        QUMENG.toString(),
        TAPTAP.toString(),
        TOUTIAO.toString(),
        APPLOVIN_MAX.toString(),
        REKLAMUP.toString(),
        ADMATE.toString(),
        HONOR.toString(),
        INMOBI.toString(),
        VIVOADN.toString(),
        BILLOWLINK.toString(),
        OCTOPUS.toString(),
        MERCURY.toString(),
        Tobid_adx.toString(),
        MEDIATOM.toString(),
        YouTui.toString(),
    )

    /**
     * 清除业务过滤，仅保留当日配额过滤
     */
    @Synchronized
    fun removeAllFilters() {
        rewardBusinessExcluded = emptySet()
        drawBusinessExcluded = emptySet()

        // Also clears "PLACEMENT_ID_1", which none of the apply functions ever re-adds.
        WindMillAd.sharedAds().removeFilterWithPlacementIds(
            "PLACEMENT_ID_1",
            "YOUR_REWARD_AD_SLOT_ID",
            "BANNER_PLACEMENT_ID",
            "DRAW_PLACEMENT_ID",
            "NATIVE_PLACEMENT_ID"
        )

        // Re-applying puts the quota exclusions back, so only the business layer ends up cleared.
        applyRewardFilter()
        applyDrawFilter()
        applyNativeFilter()
        applyBannerFilter()
    }

    /**
     * 激励视频只保留快手广告
     */
    @Synchronized
    fun onlyRetainKsByReward() {
        // Removing "19" leaves 27 distinct ids after toSet, so only Kuaishou can fill the reward
        // placement.
        val tempList = getFilterList()
        tempList.remove(KUAISHOU.toString())

        rewardBusinessExcluded = tempList.toSet()
        applyRewardFilter()
    }


    /**
     * Draw 广告位只保留快手广告
     */
    @Synchronized
    fun onlyRetainKsByDraw() {
        val tempList = getFilterList()
        tempList.remove(KUAISHOU.toString())

        drawBusinessExcluded = tempList.toSet()
        applyDrawFilter()
    }

    /**
     * 按配置（ks/csj/bd/gdt）只保留开启的渠道，作用于激励视频广告位
     */
    @Synchronized
    fun openFilter() {
        // An empty value leaves the filters unchanged. Malformed JSON makes the JSONObject
        // constructor throw, and the exception reaches the caller.
        val filterJson = SPUtils.getString("KEY_AD_FILTER")
        if (TextUtils.isEmpty(filterJson)) {
            return
        }

        val filterConfig = JSONObject(filterJson)
        // optBoolean gives false for a missing key.
        val ksOpen = filterConfig.optBoolean("ks")
        val csjOpen = filterConfig.optBoolean("csj")
        val bdOpen = filterConfig.optBoolean("bd")
        val gdtOpen = filterConfig.optBoolean("gdt")

        // When no channel is enabled, the previous reward business exclusions stay in place.
        if (!ksOpen && !csjOpen && !bdOpen && !gdtOpen) {
            return
        }

        val tempList = getFilterList()

        if (ksOpen) {
            tempList.remove(KUAISHOU.toString())
        }
        // Example: with ks and csj both true, "19" and both copies of "13" are removed, so 26 ids
        // stay excluded.
        if (csjOpen) {
            // "13" 在列表中出现两次（TOUTIAO 与 PANGLE）
            tempList.removeAll { it == TOUTIAO.toString() }
        }
        if (bdOpen) {
            tempList.remove(BAIDU.toString())
        }
        if (gdtOpen) {
            tempList.remove(GDT.toString())
        }

        // Only the reward placement is affected; the draw exclusions are not changed.
        rewardBusinessExcluded = tempList.toSet()
        applyRewardFilter()
    }

    /**
     * 按广告位设置「当日已达上限」的渠道过滤。已达上限的渠道无需去掉整个广告位，
     * 作为管道过滤逐渠道跳过，不影响该广告位内其他未达上限的渠道继续拉取/展示。
     */
    @Synchronized
    fun setDailyQuotaExcluded(
        rewardChannelIds: Set<String>,
        drawChannelIds: Set<String>,
        nativeChannelIds: Set<String>,
        bannerChannelIds: Set<String>,
    ) {
        // Each set replaces the previous one rather than adding to it, so an empty set lifts that
        // placement's quota exclusions.
        rewardDailyQuotaExcluded = rewardChannelIds
        drawDailyQuotaExcluded = drawChannelIds
        nativeDailyQuotaExcluded = nativeChannelIds
        bannerDailyQuotaExcluded = bannerChannelIds
        applyRewardFilter()
        applyDrawFilter()
        applyNativeFilter()
        applyBannerFilter()
    }

    /**
     * 按当前保存的过滤配置重新应用所有广告位的过滤
     */
    @Synchronized
    fun applyDailyQuotaFilters() {
        // Changes no state; it only pushes the stored sets to the SDK again.
        applyRewardFilter()
        applyDrawFilter()
        applyNativeFilter()
        applyBannerFilter()
    }

    private fun applyRewardFilter() {
        // The union removes duplicates. Example: business {"5","6"} plus quota {"6","19"} gives
        // {"5","6","19"}.
        applyFilter("YOUR_REWARD_AD_SLOT_ID", rewardBusinessExcluded + rewardDailyQuotaExcluded)
    }

    private fun applyDrawFilter() {
        applyFilter("DRAW_PLACEMENT_ID", drawBusinessExcluded + drawDailyQuotaExcluded)
    }

    private fun applyNativeFilter() {
        // Native and banner placements have only the quota layer.
        applyFilter("NATIVE_PLACEMENT_ID", nativeDailyQuotaExcluded)
    }

    private fun applyBannerFilter() {
        applyFilter("BANNER_PLACEMENT_ID", bannerDailyQuotaExcluded)
    }

    /**
     * 重置 placementId 的渠道过滤（整表替换语义）：先移除旧过滤，再按 excluded 重新下发；
     * excluded 为空时等同于清除该广告位所有过滤（恢复全部渠道）。
     */
    private fun applyFilter(placementId: String, excluded: Set<String>) {
        // Removing first makes sure the new filter replaces the old one instead of stacking on top
        // of it.
        WindMillAd.sharedAds().removeFilterWithPlacementIds(placementId)
        if (excluded.isEmpty()) return

        val filter = WMWaterfallFilter(placementId)
        // Backticks are needed because in is a Kotlin keyword. The filter matches channelId
        // against a list copied from the set.
        filter.`in`("channelId", ArrayList(excluded))
        WindMillAd.sharedAds().addFilter(filter)
    }
}
