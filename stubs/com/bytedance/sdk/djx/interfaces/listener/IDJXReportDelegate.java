// Stand-in for the DJX SDK's custom play report hook (see DJXSdk).
package com.bytedance.sdk.djx.interfaces.listener;

import android.content.Context;

public interface IDJXReportDelegate {
    void onEnter(Context context, long groupId);
}
