package com.quabelio.qckj.ads.short_video

import com.kwad.sdk.api.KsContentPage

/** The feed's overlay layer is left empty: the card ad is shown by the host page instead. */
class ExternalViewControlListener : KsContentPage.ExternalViewControlListener
