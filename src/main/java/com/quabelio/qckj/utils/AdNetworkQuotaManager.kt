/*
 * Keeps a per-ad-type, per-network count of how many ads remain today, and turns networks whose
 * count is zero into exclusion sets for AdFilterUtils. A JSON push through updateFromJson sets the
 * counts. The bridge delegate methods then use them: prepareRequest gates a request, and
 * consumeReward lowers a count when a reward names a network. All of these share the remaining
 * map, always read and written under synchronized on this object. Filter pushes from updates and
 * rewards, and cache invalidation, go through runOnMain. The bridge only reaches the delegate
 * methods after install has registered the object.
 */
package com.quabelio.qckj.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.common.App
import com.common.utils.LogUtil
import com.quabelio.qckj.ad.AdNetworkQuotaBridge
import com.quabelio.qckj.ad.RewardAdSdk
import com.quabelio.qckj.ads.NativeAdCacheLoader
import org.json.JSONObject
import java.util.Locale

object AdNetworkQuotaManager : AdNetworkQuotaBridge.Delegate {

    private enum class AdType(
        val bridgeValue: String,
        val logName: String
    ) {
        REWARD("reward", "reward"),
        INTERSTITIAL("interstitial", "interstitial"),
        NATIVE("native", "native"),
        BANNER("banner", "banner")
    }

    private enum class Network(
        val jsonKey: String,
        val channelId: Int
    ) {
        GDT("gdt", AdFilterUtils.GDT),
        GROMORE("gromore", AdFilterUtils.GROMORE),
        KUAISHOU("kuaishou", AdFilterUtils.KUAISHOU),
        BAIDU("baidu", AdFilterUtils.BAIDU)
    }

    /**
     * Negative values in the JSON all become this value. A network is treated as exhausted only at
     * exactly 0.
     */
    private const val UNLIMITED = -1

    private val mainHandler = Handler(Looper.getMainLooper())

    // 启动时全部按“不限制”处理；收到数据后才覆盖对应广告类型。
    private val remaining: MutableMap<AdType, MutableMap<Network, Int>> =
        AdType.values().associateWith {
            Network.values().associateWith { UNLIMITED }.toMutableMap()
        }.toMutableMap()

    fun install() {
        AdNetworkQuotaBridge.install(this)
    }

    /**
     * Returns false when the input is blank, is not valid JSON, or has none of the four ad-type
     * sections as objects. On success it returns true before the main-thread work has necessarily
     * run.
     */
    fun updateFromJson(json: String?): Boolean {
        if (json.isNullOrBlank()) {
            LogUtil.ae("广告网络剩余量设置失败：JSON为空")
            return false
        }

        val parsed = runCatching {
            parseQuotaUpdates(JSONObject(json))
        }.onFailure { e ->
            LogUtil.ae("广告网络剩余量JSON解析失败：${e.message}, json=$json")
        }.getOrNull() ?: return false

        if (parsed.isEmpty()) {
            LogUtil.ae("广告网络剩余量设置失败：没有识别到支持的网络, json=$json")
            return false
        }

        synchronized(this) {
            parsed.forEach { (adType, values) ->
                val target = remaining.getValue(adType)
                // Each network in a section that is present is reset to UNLIMITED first, so
                // networks left out of that section lose their old count. For example, reward
                // {gdt=0} followed by {"reward":{"ks":3}} gives gdt=-1 and kuaishou=3. Sections
                // that are absent keep their old counts.
                Network.values().forEach { network ->
                    target[network] = UNLIMITED
                }
                target.putAll(values)
            }
            LogUtil.ai("广告网络剩余量已更新：${quotaLogLocked()}")
        }

        // Runs after the lock is released. It drops the reward preload or the cached native ad
        // only for the types this update contained.
        runOnMain {
            applyFilters()
            if (parsed.containsKey(AdType.REWARD)) {
                RewardAdSdk.invalidateIdlePreload()
            }
            if (parsed.containsKey(AdType.NATIVE)) {
                NativeAdCacheLoader.getInstance().invalidateCachedAd()
            }
        }
        return true
    }

    override fun prepareRequest(adType: String, showLimitMessage: Boolean): Boolean {
        // Unknown type names are never limited. A type is blocked only when all four networks are
        // exactly 0, because UNLIMITED also counts as a chance.
        val type = parseAdType(adType) ?: return true
        val hasChance = synchronized(this) {
            remaining.getValue(type).values.any { it != 0 }
        }
        if (!hasChance) {
            LogUtil.ai("${type.logName} 请求被每日数量限制拦截：${quotaLog(type)}")
            if (showLimitMessage) {
                runOnMain {
                    Toast.makeText(App.context, "今日广告数量已达最高次数", Toast.LENGTH_SHORT).show()
                }
            }
            return false
        }

        // Pushes the current exclusions before allowing the request, on the caller's thread rather
        // than through runOnMain.
        applyFilters()
        return true
    }

    override fun consumeReward(adType: String, rewardJson: String) {
        val type = parseAdType(adType) ?: return
        // The network comes from SdkName, falling back to CustomSdkName when that is blank.
        // Malformed JSON aborts without changing any count.
        val networkName = runCatching {
            val json = JSONObject(rewardJson)
            json.optString("SdkName").ifBlank { json.optString("CustomSdkName") }
        }.onFailure { e ->
            LogUtil.ae("广告奖励网络解析失败：${e.message}, json=$rewardJson")
        }.getOrNull() ?: return

        val network = parseNetwork(networkName)
        if (network == null) {
            LogUtil.ae("广告奖励来自未识别网络，不扣减剩余量：network=$networkName")
            return
        }

        val shouldApply = synchronized(this) {
            val target = remaining.getValue(type)
            val current = target[network] ?: UNLIMITED
            // Only positive counts are decremented. Going from 1 to 0 makes applyFilters exclude
            // that channel for this type, while UNLIMITED and 0 stay as they are.
            if (current > 0) {
                target[network] = current - 1
                LogUtil.ai(
                    "广告网络奖励计数已消耗：type=${type.logName}, network=${network.jsonKey}, before=$current, after=${current - 1}, ${quotaLogLocked(type)}"
                )
                true
            } else {
                if (current == UNLIMITED) {
                    LogUtil.ai("广告网络不限量，不扣减：type=${type.logName}, network=${network.jsonKey}")
                } else {
                    LogUtil.ae("广告网络剩余量已为0但仍收到奖励：type=${type.logName}, network=${network.jsonKey}")
                }
                false
            }
        }

        if (shouldApply) {
            runOnMain {
                applyFilters()
                // Only the native type drops its cached ad here. A reward decrement just refreshes
                // the filters.
                if (type == AdType.NATIVE) {
                    NativeAdCacheLoader.getInstance().invalidateCachedAd()
                }
            }
        }
    }

    /**
     * Takes a snapshot of all four sets under the lock, then calls AdFilterUtils outside it.
     */
    private fun applyFilters() {
        val rewardExcluded: Set<String>
        val interstitialExcluded: Set<String>
        val nativeExcluded: Set<String>
        val bannerExcluded: Set<String>

        synchronized(this) {
            rewardExcluded = excludedChannelsLocked(AdType.REWARD)
            interstitialExcluded = excludedChannelsLocked(AdType.INTERSTITIAL)
            nativeExcluded = excludedChannelsLocked(AdType.NATIVE)
            bannerExcluded = excludedChannelsLocked(AdType.BANNER)
        }

        AdFilterUtils.setDailyQuotaExcluded(
            rewardExcluded,
            interstitialExcluded,
            nativeExcluded,
            bannerExcluded
        )
    }

    /**
     * Section keys are matched by logName, which has the same text as bridgeValue. Missing
     * sections, or sections that are not objects, are left out of the result.
     */
    private fun parseQuotaUpdates(root: JSONObject): Map<AdType, Map<Network, Int>> {
        val result = LinkedHashMap<AdType, Map<Network, Int>>()

        root.optJSONObject(AdType.REWARD.logName)?.let { result[AdType.REWARD] = parseNetworkValues(it) }
        root.optJSONObject(AdType.INTERSTITIAL.logName)?.let {
            result[AdType.INTERSTITIAL] = parseNetworkValues(it)
        }
        root.optJSONObject(AdType.NATIVE.logName)?.let { result[AdType.NATIVE] = parseNetworkValues(it) }
        root.optJSONObject(AdType.BANNER.logName)?.let { result[AdType.BANNER] = parseNetworkValues(it) }

        return result
    }

    private fun parseNetworkValues(json: JSONObject): Map<Network, Int> {
        val values = LinkedHashMap<Network, Int>()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val network = parseNetwork(key) ?: continue
            // Accepts numbers or numeric strings, so "5" gives 5, while "5.0" fails toIntOrNull
            // and is skipped. When two aliases name the same network, such as "ks" and "kuaishou",
            // whichever key the iterator reaches later wins.
            val rawValue = json.opt(key)?.toString() ?: continue
            val value = rawValue.toIntOrNull() ?: continue
            values[network] = if (value < 0) UNLIMITED else value
        }
        return values
    }

    private fun parseAdType(rawName: String?): AdType? {
        return when (normalize(rawName)) {
            AdType.REWARD.bridgeValue -> AdType.REWARD
            AdType.INTERSTITIAL.bridgeValue -> AdType.INTERSTITIAL
            AdType.NATIVE.bridgeValue -> AdType.NATIVE
            AdType.BANNER.bridgeValue -> AdType.BANNER
            else -> null
        }
    }

    /**
     * Matching happens after normalize, so "Kuai_Shou" and "KUAI-SHOU" both map to KUAISHOU.
     * Anything unmatched gives null, and callers skip it.
     */
    private fun parseNetwork(rawName: String?): Network? {
        return when (normalize(rawName)) {
            "baidulianmeng",
            "bd",
            "百度",
            "baidu",
            "百度联盟" -> Network.BAIDU
            "ks", "快手", "kuaishou" -> Network.KUAISHOU
            "gdt", "ylh", "优量汇", "youlianghui" -> Network.GDT
            "gormore", "gromore" -> Network.GROMORE
            else -> null
        }
    }

    /**
     * Null becomes an empty string, which matches no ad type or network.
     */
    private fun normalize(rawName: String?): String {
        return rawName.orEmpty()
            .trim()
            .lowercase(Locale.ROOT)
            .replace("_", "")
            .replace("-", "")
            .replace(" ", "")
    }

    /**
     * Caller must hold the lock. Returns the channelId of each network at exactly 0, as a string,
     * in enum order.
     */
    private fun excludedChannelsLocked(adType: AdType): Set<String> {
        val target = remaining.getValue(adType)
        return target.filterValues { it == 0 }
            .keys
            .mapTo(LinkedHashSet()) { it.channelId.toString() }
    }

    /**
     * Takes the lock itself, for callers outside a synchronized block.
     */
    private fun quotaLog(adType: AdType): String {
        return synchronized(this) { quotaLogLocked(adType) }
    }

    /**
     * Like the per-type overload, this expects the caller to already hold the lock.
     */
    private fun quotaLogLocked(): String {
        return AdType.values().joinToString(prefix = "{", postfix = "}") { adType ->
            "${adType.logName}=${quotaLogLocked(adType)}"
        }
    }

    private fun quotaLogLocked(adType: AdType): String {
        val values = remaining.getValue(adType)
        return Network.values().joinToString(prefix = "{", postfix = "}") { network ->
            "${network.jsonKey}=${values[network]}"
        }
    }

    /**
     * On the main thread the action runs immediately and synchronously. From any other thread it
     * is posted and runs later.
     */
    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            mainHandler.post(action)
        }
    }
}
