// Stand-in for the DJX SDK's widget handle (see DJXSdk).
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {
    Fragment getFragment();

    void setCurrentDramaIndex(int index);

    void seekTo(long msec);

    void openDramaGallery();

    void destroy();
}
