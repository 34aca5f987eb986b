// Stand-in for the DJX SDK's in-feed ad listener (see DJXSdk). The stand-in shows no SDK ads, so it
// calls nothing on it.
package com.bytedance.sdk.djx.interfaces.listener;

public abstract class IDJXAdListener {
}
