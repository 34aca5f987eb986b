/*
 * Decides which fullscreen ads may show. A reward ad needs no other fullscreen ad active;
 * interstitials may stack but are refused while a reward is held. Callers pass back the token they
 * got.
 */
package com.quabelio.qckj.ad

internal object FullscreenAdCoordinator {
    enum class Type {
        REWARD,
        INTERSTITIAL,
    }

    /**
     * Tokens are compared by identity, so a stale token cannot clear a newer one.
     */
    class Token internal constructor(
        internal val type: Type,
    )

    private var rewardToken: Token? = null
    private val interstitialTokens = LinkedHashSet<Token>()

    @Synchronized
    fun isRewardActive(): Boolean = rewardToken != null

    @Synchronized
    fun acquireReward(): Token? {
        // For example, while one interstitial token is held, this returns null until it is
        // released.
        if (rewardToken != null || interstitialTokens.isNotEmpty()) return null
        return Token(Type.REWARD).also { rewardToken = it }
    }

    @Synchronized
    fun acquireInterstitial(): Token? {
        if (rewardToken != null) return null
        return Token(Type.INTERSTITIAL).also { interstitialTokens.add(it) }
    }

    @Synchronized
    fun release(token: Token) {
        when (token.type) {
            Type.REWARD -> if (rewardToken === token) rewardToken = null
            Type.INTERSTITIAL -> interstitialTokens.remove(token)
        }
    }
}
