// Stand-in for the DJX SDK's draw feed and drama home (see DJXSdk): a plain list of the catalogue's
// dramas. The draw feed reports the drama it shows; the home reports a tapped drama.
package com.bytedance.sdk.djx.core.stub;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubListFragment extends Fragment {
    private DJXWidgetDrawParams drawParams;
    private DJXWidgetDramaHomeParams homeParams;

    public StubListFragment() {
    }

    void setUpDraw(DJXWidgetDrawParams params) {
        this.drawParams = params;
    }

    void setUpHome(DJXWidgetDramaHomeParams params) {
        this.homeParams = params;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<DJXDrama> dramas;
        try {
            dramas = Catalogue.load().dramas;
        } catch (Exception e) {
            dramas = Collections.emptyList();
        }
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        for (final DJXDrama d : dramas) {
            TextView tv = new TextView(inflater.getContext());
            tv.setText(d.title + "  共" + d.total + "集");
            tv.setTextColor(Color.BLACK);
            tv.setPadding(32, 24, 32, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeParams != null && homeParams.listener != null) {
                        homeParams.listener.onItemClick(d, info(d));
                    }
                }
            });
            list.addView(tv);
        }
        if (drawParams != null && drawParams.listener != null && !dramas.isEmpty()) {
            drawParams.listener.onDJXPageChange(0, info(dramas.get(0)));
        }
        if (drawParams != null && drawParams.adListener != null) {
            drawParams.adListener.onDJXAdRequestFail(-1, "no ad in the stand-in", null);
        }
        return scroll;
    }

    private static Map<String, Object> info(DJXDrama d) {
        Map<String, Object> map = new HashMap<>();
        map.put("drama_id", d.id);
        map.put("title", d.title);
        return map;
    }
}
