// Stand-in for the DJX SDK's widget factory (see DJXSdk): player, draw feed and drama home as plain
// fragments over the catalogue.
package com.bytedance.sdk.djx.core.stub;

import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.IDJXWidgetFactory;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

public final class StubWidgetFactory implements IDJXWidgetFactory {
    @Override
    public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
        DJXDrama drama;
        try {
            drama = Catalogue.load().find(params.id);
        } catch (Exception e) {
            drama = null;
        }
        if (drama == null) return null;
        StubDetailFragment fragment = new StubDetailFragment();
        fragment.setUp(drama, params);
        return new StubWidget(fragment);
    }

    @Override
    public IDJXWidget createDraw(DJXWidgetDrawParams params) {
        return new StubWidget(new StubListFragment());
    }

    @Override
    public IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params) {
        return new StubWidget(new StubListFragment());
    }
}
