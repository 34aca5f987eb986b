// Stand-in for the DJX SDK's extra response data (see DJXSdk): whether more pages follow.
package com.bytedance.sdk.djx.model;

public class DJXOthers {
    public boolean hasMore;

    public DJXOthers(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
