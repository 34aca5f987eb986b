// Stand-in for the WindMill/ToBid ad SDK: an image of a native ad (the name custom adapters use).
package com.windmill.sdk.core.api.ad.feed;

public interface WMImage extends com.windmill.sdk.natives.WMImage {
}
