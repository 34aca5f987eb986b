// Stand-in for the DJX SDK's privacy controller (see DJXSdk): every switch keeps its default.
package com.bytedance.sdk.djx;

public abstract class IDJXPrivacyController {
}
