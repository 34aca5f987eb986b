// Stand-in for the DJX SDK's draw-feed listener (see DJXSdk): the app handles none of its callbacks.
package com.bytedance.sdk.djx.interfaces.listener;

public abstract class IDJXDrawListener {
}
