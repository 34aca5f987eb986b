// Stand-in for the DJX SDK's custom draw-ad view (see DJXSdk).
package com.bytedance.sdk.djx;

import android.view.View;

public interface IDJXCustomView {
    interface IDJXNotifyListener {
        void notifyDelete();
    }

    void notifyListener(IDJXNotifyListener listener);

    void createHolder(int position, int index);

    View bindHolder(int position, int index);

    void selectHolder(int position, int index);

    void onDestroy();
}
