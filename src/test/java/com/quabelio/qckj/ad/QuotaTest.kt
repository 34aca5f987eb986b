/*
 * Checks how daily per-network quotas and the channel filter change which network serves the
 * reward slot. It also checks how reward and interstitial ads shut each other out, and how the
 * reward loader handles cancel and busy states. rewardNetwork() asks StandIn.pick which network
 * would serve the slot right now, so most steps compare that name before and after a quota or
 * filter change. tearDown empties all four quota maps and removes every filter, so no test
 * inherits the previous one's limits.
 */
package com.quabelio.qckj.ad

import com.common.utils.SPUtils
import com.quabelio.qckj.utils.AdFilterUtils
import com.quabelio.qckj.utils.AdNetworkQuotaManager
import com.windmill.sdk.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Daily quota, channel filters, the fullscreen coordinator and the reward loader's states. */
@RunWith(RobolectricTestRunner::class)
class QuotaTest {
    private val hosts = mutableListOf<ActivityController<AdHostActivity>>()

    private fun host(): AdHostActivity =
        Robolectric.buildActivity(AdHostActivity::class.java).setup().also { hosts += it }.get()

    /**
     * Null when no network can serve the slot.
     */
    private fun rewardNetwork(): String? = StandIn.pick("YOUR_REWARD_AD_SLOT_ID")?.optString("name")

    @After
    fun tearDown() {
        hosts.forEach { it.pause().stop().destroy() }
        AdNetworkQuotaManager.updateFromJson("""{"reward":{},"interstitial":{},"native":{},"banner":{}}""")
        AdFilterUtils.removeAllFilters()
        idle(2000)
    }

    @Test
    fun quotaSetsRewardFilter_exhaustedNetworksRefuse_badJsonChangesNothing() {
        initAds()
        assertEquals("gdt", rewardNetwork())
        // A network with 0 left is skipped: with gdt at 0 the slot falls to kuaishou.
        assertTrue(AdNetworkQuotaManager.updateFromJson("""{"reward":{"gdt":0,"kuaishou":1}}"""))
        assertEquals("kuaishou", rewardNetwork())

        // Only kuaishou has one left, so the next reward must come from it and use that one up.
        assertTrue(AdNetworkQuotaManager.updateFromJson("""{"reward":{"gdt":0,"kuaishou":1,"gromore":0,"baidu":0}}"""))
        val activity = host()
        val sdk = RewardAdSdk.getInstance(activity)
        val first = Rec()
        sdk.loadAd(activity, "YOUR_REWARD_AD_SLOT_ID", "u1", "", first.reward)
        idle()
        idle(StandIn.PLAY_MS)
        assertEquals("kuaishou", first.network())
        // Its single allowance is spent, so nothing can serve the slot now.
        assertNull(rewardNetwork())

        val refused = Rec()
        sdk.loadAd(activity, "YOUR_REWARD_AD_SLOT_ID", "u1", "", refused.reward)
        idle()
        // Refused at once with the daily-limit error, and the same text is shown as a toast.
        assertEquals(listOf("error:今日广告数量已达最高次数"), refused.log)
        assertEquals("今日广告数量已达最高次数", ShadowToast.getTextOfLatestToast())

        // Malformed JSON returns false, and so does JSON with no reward, interstitial, native or
        // banner key; in both cases the spent quota is left as it was.
        assertFalse(AdNetworkQuotaManager.updateFromJson("{reward:"))
        assertFalse(AdNetworkQuotaManager.updateFromJson("""{"splash":{"gdt":1}}"""))
        assertNull(rewardNetwork())
    }

    @Test
    fun openFilterKeepsOnlyTheEnabledNetworks_allOffKeepsThePrevious() {
        initAds()
        // Only ks enabled leaves kuaishou as the serving network.
        SPUtils.putString("KEY_AD_FILTER", """{"ks":true}""")
        AdFilterUtils.openFilter()
        assertEquals("kuaishou", rewardNetwork())
        SPUtils.putString("KEY_AD_FILTER", """{"gdt":false,"ks":false}""")
        // All networks off is ignored, and the previous filter stays in force.
        AdFilterUtils.openFilter()
        assertEquals("kuaishou", rewardNetwork())
        SPUtils.putString("KEY_AD_FILTER", """{"gdt":true,"ks":true}""")
        // With gdt enabled again it takes first place.
        AdFilterUtils.openFilter()
        assertEquals("gdt", rewardNetwork())
        // Only ks and gdt are left: with both spent, no other network serves.
        assertTrue(AdNetworkQuotaManager.updateFromJson("""{"reward":{"gdt":0,"kuaishou":0}}"""))
        assertNull(rewardNetwork())
    }

    @Test
    fun coordinator_rewardAndInterstitialExcludeEachOther() {
        initAds()
        val activity = host()
        val reward = Rec()
        // Both requests are made before idle(): the reward already holds the fullscreen slot at
        // call time, so the interstitial is refused on the first idle.
        RewardAdSdk.getInstance(activity).loadAd(activity, "YOUR_REWARD_AD_SLOT_ID", "u1", "", reward.reward)
        val blocked = Rec()
        InsertScreenAdSdk.getInstance(activity).loadAndShowAd(activity, "your_insert_screen_ad_id", blocked.insert)
        idle()
        assertEquals(listOf("error:激励广告正在加载或展示，跳过插屏广告"), blocked.log)
        idle(StandIn.PLAY_MS)
        // Once the reward has closed, the slot is free for the interstitial below.
        assertEquals("close", reward.log.last())

        val insert = Rec()
        InsertScreenAdSdk.getInstance(activity).loadAndShowAd(activity, "your_insert_screen_ad_id", insert.insert)
        idle()
        val waiting = Rec()
        // While the interstitial is showing, a reward request is refused with its own message.
        RewardAdSdk.getInstance(activity).loadAd(activity, "YOUR_REWARD_AD_SLOT_ID", "u1", "", waiting.reward)
        idle()
        assertEquals(listOf("error:插屏广告正在展示，暂时不能播放激励广告"), waiting.log)
        idle(StandIn.PLAY_MS)
        assertEquals("close", insert.log.last())
    }

    @Test
    fun rewardLoader_busyRefusesCancelBeforePlayFreesCancelWhilePlayingKeeps() {
        initAds()
        val activity = host()
        val sdk = RewardAdSdk.getInstance(activity)
        val cancelled = Rec()
        sdk.loadAd(activity, "YOUR_REWARD_AD_SLOT_ID", "u1", "", cancelled.reward)
        // Cancelled before any idle: no callback fires even after the play time, and the next load
        // is accepted.
        sdk.cancelLoad()
        idle()
        idle(StandIn.PLAY_MS)
        assertEquals(emptyList<String>(), cancelled.log)

        val playing = Rec()
        sdk.loadAd(activity, "YOUR_REWARD_AD_SLOT_ID", "u1", "", playing.reward)
        idle()
        assertEquals(listOf("loadSuccess"), playing.log)
        // After loadSuccess the ad is playing, so cancelLoad no longer stops it and the loader
        // stays busy.
        sdk.cancelLoad()
        val busy = Rec()
        sdk.loadAd(activity, "YOUR_REWARD_AD_SLOT_ID", "u1", "", busy.reward)
        idle()
        assertEquals(listOf("error:激励广告正在加载或展示，请稍后重试"), busy.log)
        idle(StandIn.PLAY_MS)
        assertEquals(listOf("loadSuccess", "reward", "close"), playing.log.map { it.substringBefore(':') })
    }
}
