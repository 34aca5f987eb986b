// Stand-in for the Nov story SDK's story feed widget: a plain fragment listing the catalogue's stories
// and showing the current story and page as text. "下一页" onto a locked page starts the unlock flow
// on the app's INovUnlockListener (onUnlockStart, onShowCustomAd); the page opens only when the app
// reports a verified reward, and stays locked otherwise (onUnlockEnd either way).
package com.bytedance.sdk.nov.api;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.nov.api.iface.INovUnlockListener;
import com.bytedance.sdk.nov.api.model.NovPage;
import com.bytedance.sdk.nov.api.model.NovStory;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NovStoryFeedFragment extends Fragment {
  int freePages;
  int unlockPages = 1;
  INovUnlockListener listener;

  private final Handler main = new Handler(Looper.getMainLooper());
  private final Set<String> unlocked = new HashSet<>();
  private List<NovStory> stories;
  private int storyIndex;
  private int pageIndex;
  private boolean unlocking;
  private TextView tvReader;
  private TextView tvStatus;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    stories = NovSdk.getStories();
    LinearLayout root = new LinearLayout(inflater.getContext());
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(Color.WHITE);
    root.setPadding(32, 16, 32, 16);
    for (int i = 0; i < stories.size(); i++) {
      NovStory s = stories.get(i);
      TextView tv = new TextView(inflater.getContext());
      tv.setText("《" + s.getTitle() + "》 " + s.getCategory());
      tv.setTextColor(Color.parseColor("#333333"));
      tv.setPadding(0, 12, 0, 12);
      final int index = i;
      tv.setOnClickListener(v -> open(index));
      root.addView(tv);
    }
    tvReader = new TextView(inflater.getContext());
    tvReader.setTextColor(Color.BLACK);
    tvReader.setTextSize(16f);
    tvReader.setPadding(0, 24, 0, 24);
    root.addView(tvReader);
    Button btnNext = new Button(inflater.getContext());
    btnNext.setText("下一页");
    btnNext.setOnClickListener(v -> nextPage());
    root.addView(btnNext);
    tvStatus = new TextView(inflater.getContext());
    tvStatus.setTextColor(Color.parseColor("#E53935"));
    root.addView(tvStatus);
    show();
    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    tvReader = null;
    tvStatus = null;
  }

  private void open(int index) {
    if (unlocking) {
      return;
    }
    storyIndex = index;
    pageIndex = 0;
    setStatus("");
    show();
  }

  private void nextPage() {
    if (unlocking || stories.isEmpty()) {
      return;
    }
    NovStory story = stories.get(storyIndex);
    int target = pageIndex + 1;
    if (target >= story.getPageCount()) {
      setStatus("本篇已读完");
      return;
    }
    if (target >= freePages && !unlocked.contains(story.getId() + ":" + target)) {
      startUnlock(story, target);
      return;
    }
    pageIndex = target;
    setStatus("");
    show();
  }

  private void startUnlock(NovStory story, int target) {
    NovPage page = story.getPage(target);
    setStatus("第" + (target + 1) + "页需观看广告解锁");
    if (listener == null) {
      return;
    }
    unlocking = true;
    listener.onUnlockStart(story, page);
    listener.onShowCustomAd(new INovUnlockListener.CustomAdCallback() {
      private boolean done;

      @Override
      public void onShow(String cpm) {
      }

      @Override
      public void onRewardVerify(NovRewardAdResult result) {
        if (done) {
          return;
        }
        done = true;
        boolean verify = result != null && result.isVerify();
        main.post(() -> endUnlock(story, page, verify));
      }
    });
  }

  private void endUnlock(NovStory story, NovPage page, boolean verify) {
    unlocking = false;
    if (verify) {
      int end = Math.min(page.getIndex() + Math.max(unlockPages, 1), story.getPageCount());
      for (int i = page.getIndex(); i < end; i++) {
        unlocked.add(story.getId() + ":" + i);
      }
      if (stories.get(storyIndex) == story) {
        pageIndex = page.getIndex();
      }
      setStatus("");
      show();
      listener.onUnlockEnd(true, null, story, page);
    } else {
      setStatus("第" + (page.getIndex() + 1) + "页未解锁");
      listener.onUnlockEnd(false, INovUnlockListener.UnlockErrorStatus.ERROR_REWARD_NOT_VERIFIED,
          story, page);
    }
  }

  private void show() {
    if (tvReader == null) {
      return;
    }
    if (stories.isEmpty()) {
      tvReader.setText("暂无故事");
      return;
    }
    NovStory story = stories.get(storyIndex);
    tvReader.setText("《" + story.getTitle() + "》 第" + (pageIndex + 1) + "/" + story.getPageCount()
        + "页\n" + story.getPage(pageIndex).getText());
  }

  private void setStatus(String text) {
    if (tvStatus != null) {
      tvStatus.setText(text);
    }
  }
}
