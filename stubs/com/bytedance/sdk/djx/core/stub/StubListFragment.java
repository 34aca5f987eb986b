// Stand-in for the DJX SDK's draw feed and drama home (see DJXSdk): a plain list of the catalogue's
// dramas.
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

import java.util.Collections;
import java.util.List;

public class StubListFragment extends Fragment {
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
        // Rows take no clicks, unlike the SDK's draw feed and drama home, where dramas play or
        // open for viewing.
        for (DJXDrama d : dramas) {
            TextView tv = new TextView(inflater.getContext());
            tv.setText(d.title + "  共" + d.total + "集");
            tv.setTextColor(Color.BLACK);
            tv.setPadding(32, 24, 32, 24);
            list.addView(tv);
        }
        return scroll;
    }
}
