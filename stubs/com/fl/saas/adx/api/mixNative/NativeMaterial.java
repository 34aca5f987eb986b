// Stand-in for the FL saas ADX SDK: the material of a native ad; a plain text ad, no images or video.
package com.fl.saas.adx.api.mixNative;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeMaterial {
    private final String title;
    private final String description;

    NativeMaterial(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public boolean isNativeAppAd() {
        return false;
    }

    public int getAdType() {
        return 0;
    }

    public View getAdMediaView() {
        return null;
    }

    public String getCallToAction() {
        return "查看详情";
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public List<String> getImageUrlList() {
        return new ArrayList<>();
    }
}
