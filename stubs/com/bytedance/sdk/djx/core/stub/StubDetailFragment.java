// Stand-in for the DJX SDK's drama player (see DJXSdk): a plain fragment that shows the drama's title
// and current episode, and drives the app's listeners as the SDK would. Episodes past the free ones
// start the unlock flow; a confirm unlocks the episodes the answer names (after the app's custom ad
// in MODE_SPECIFIC).
package com.bytedance.sdk.djx.core.stub;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.model.DJXRewardAdResult;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StubDetailFragment extends Fragment {
    private DJXDrama drama;
    private DJXDramaDetailConfig config;
    private int index = 1;
    private long positionMs;
    private int pendingIndex;
    private boolean playing;
    private boolean started;
    private boolean unlocking;

    private TextView tvTitle;
    private TextView tvEpisode;
    private TextView tvState;
    private LinearLayout gallery;

    void setUp(DJXDrama drama, DJXWidgetDramaDetailParams params) {
        this.drama = drama;
        this.config = params.detailConfig;
        int start = Math.max(1, Math.min(params.index, drama.total));
        this.index = isLocked(start) ? 1 : start;
        this.positionMs = params.currentDuration;
    }

    private IDJXDramaListener listener() {
        return config.listener;
    }

    private Map<String, Object> params() {
        Map<String, Object> map = new HashMap<>();
        map.put("drama_id", drama.id);
        map.put("title", drama.title);
        map.put("index", index);
        map.put("total", drama.total);
        return map;
    }

    private boolean isLocked(int episode) {
        return episode > Math.max(config.freeSet, Catalogue.unlockedUpTo(drama.id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        tvTitle = text(root, 20);
        tvEpisode = text(root, 16);
        tvState = text(root, 14);
        TextView next = text(root, 16);
        next.setText("下一集 ›");
        next.setPadding(24, 24, 24, 24);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index + 1);
            }
        });
        gallery = new LinearLayout(inflater.getContext());
        gallery.setOrientation(LinearLayout.VERTICAL);
        gallery.setVisibility(View.GONE);
        root.addView(gallery);
        render();
        if (config.reportDelegate != null) config.reportDelegate.onEnter(inflater.getContext(), drama.groupId);
        return root;
    }

    private static TextView text(LinearLayout parent, int sp) {
        TextView tv = new TextView(parent.getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.CENTER);
        parent.addView(tv);
        return tv;
    }

    private void render() {
        if (tvTitle == null) return;
        tvTitle.setText(drama.title);
        tvEpisode.setText("第" + index + "集 / 共" + drama.total + "集");
        String state = playing ? "播放中" : "已暂停";
        if (pendingIndex > 0) state = "第" + pendingIndex + "集未解锁";
        tvState.setText(state + String.format(Locale.US, "  %02d:%02d", positionMs / 60000, positionMs / 1000 % 60));
    }

    @Override
    public void onResume() {
        super.onResume();
        playing = true;
        render();
        if (listener() == null) return;
        if (!started) {
            started = true;
            listener().onDJXVideoPlay(params());
        } else {
            listener().onDJXVideoContinue(params());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        playing = false;
        render();
        if (listener() != null) listener().onDJXVideoPause(params());
    }

    /** Moves to episode (1..total); a locked one starts the unlock flow instead. */
    void select(int episode) {
        if (episode < 1 || episode > drama.total || episode == index) return;
        if (isLocked(episode)) {
            if (unlocking) return;
            unlocking = true;
            pendingIndex = episode;
            render();
            config.unlockListener.unlockFlowStart(drama, new IDJXDramaUnlockListener.UnlockCallback() {
                @Override
                public void onConfirm(DJXDramaUnlockInfo info) {
                    confirm(info);
                }
            }, params());
            return;
        }
        index = episode;
        positionMs = 0;
        render();
        if (listener() != null && playing) listener().onDJXVideoPlay(params());
    }

    private void confirm(final DJXDramaUnlockInfo info) {
        if (!unlocking) return;
        if (info.getCancelUnlock()) {
            end(IDJXDramaUnlockListener.UnlockErrorStatus.USER_CANCEL);
            return;
        }
        if (config.adMode != DJXDramaUnlockAdMode.MODE_SPECIFIC) {
            unlock(info);
            return;
        }
        config.unlockListener.showCustomAd(drama, new IDJXDramaUnlockListener.CustomAdCallback() {
            @Override
            public void onError() {
                end(IDJXDramaUnlockListener.UnlockErrorStatus.ERROR_AD_ERROR);
            }

            @Override
            public void onShow(String cpm) {
            }

            @Override
            public void onRewardVerify(DJXRewardAdResult result) {
                if (result != null && result.isSuccess()) unlock(info);
                else end(IDJXDramaUnlockListener.UnlockErrorStatus.USER_SKIP_AD);
            }
        });
    }

    private void unlock(DJXDramaUnlockInfo info) {
        if (!unlocking) return;
        int from = Math.max(config.freeSet, Catalogue.unlockedUpTo(info.getDramaId()));
        Catalogue.unlockUpTo(info.getDramaId(), from + Math.max(info.getLockSet(), 1));
        int reachable = pendingIndex;
        end(null);
        while (reachable > index && isLocked(reachable)) reachable--;
        select(reachable);
    }

    private void end(IDJXDramaUnlockListener.UnlockErrorStatus status) {
        unlocking = false;
        pendingIndex = 0;
        render();
        config.unlockListener.unlockFlowEnd(drama, status, params());
    }

    void seekTo(long msec) {
        positionMs = Math.max(0, msec);
        render();
    }

    void openGallery() {
        if (gallery == null) return;
        gallery.removeAllViews();
        LinearLayout row = null;
        for (int i = 1; i <= drama.total; i++) {
            if ((i - 1) % 5 == 0) {
                row = new LinearLayout(gallery.getContext());
                gallery.addView(row);
            }
            TextView tv = text(row, 14);
            tv.setPadding(16, 12, 16, 12);
            tv.setText(isLocked(i) ? i + "🔒" : String.valueOf(i));
            final int episode = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gallery.setVisibility(View.GONE);
                    select(episode);
                }
            });
        }
        gallery.setVisibility(View.VISIBLE);
    }
}
