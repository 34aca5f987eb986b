// Stand-in for the DJX SDK's widget handle (see DJXSdk): wraps the stand-in fragments.
package com.bytedance.sdk.djx.core.stub;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.IDJXWidget;

public final class StubWidget implements IDJXWidget {
    private final Fragment fragment;

    StubWidget(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void setCurrentDramaIndex(int index) {
        if (fragment instanceof StubDetailFragment) ((StubDetailFragment) fragment).select(index);
    }

    @Override
    public void seekTo(long msec) {
        if (fragment instanceof StubDetailFragment) ((StubDetailFragment) fragment).seekTo(msec);
    }

    @Override
    public void openDramaGallery() {
        if (fragment instanceof StubDetailFragment) ((StubDetailFragment) fragment).openGallery();
    }

    /** The stand-in's widgets hold nothing to release. */
    @Override
    public void destroy() {
    }
}
