// Stand-in for the Nov story SDK (com.bytedance.sdk.nov): start state and the story feed widget. Its
// content server can't be had, so it serves the small catalogue nov_catalogue.json (stubs/, on the
// classpath). Start succeeds once the catalogue is read; the result is reported on the main looper.
package com.bytedance.sdk.nov.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.nov.api.iface.INovUnlockListener;
import com.bytedance.sdk.nov.api.model.NovStory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NovSdk {
  private static volatile boolean startSuccess;
  private static volatile List<NovStory> stories = Collections.emptyList();

  private NovSdk() {
  }

  public interface StartListener {
    void onStartComplete(boolean success, String msg);
  }

  public static boolean isStartSuccess() {
    return startSuccess;
  }

  public static void start(Context context, StartListener listener) {
    boolean ok;
    String msg;
    try {
      stories = readCatalogue();
      ok = !stories.isEmpty();
      msg = ok ? "ok" : "empty catalogue";
    } catch (Exception e) {
      ok = false;
      msg = String.valueOf(e.getMessage());
    }
    final boolean success = ok;
    final String message = msg;
    new Handler(Looper.getMainLooper()).post(() -> {
      startSuccess = success;
      if (listener != null) {
        listener.onStartComplete(success, message);
      }
    });
  }

  /**
   * The story feed: the first freePages pages of each story are free; a locked page starts the
   * unlock flow on listener, and an earned reward unlocks unlockPages pages from there.
   */
  public static Fragment createStoryFeed(int freePages, int unlockPages, INovUnlockListener listener) {
    NovStoryFeedFragment fragment = new NovStoryFeedFragment();
    fragment.freePages = freePages;
    fragment.unlockPages = unlockPages;
    fragment.listener = listener;
    return fragment;
  }

  static List<NovStory> getStories() {
    return stories;
  }

  private static List<NovStory> readCatalogue() throws Exception {
    try (InputStream in = NovSdk.class.getClassLoader().getResourceAsStream("nov_catalogue.json")) {
      if (in == null) {
        throw new IllegalStateException("nov_catalogue.json not found");
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
      List<NovStory> list = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        JSONObject o = array.getJSONObject(i);
        JSONArray p = o.getJSONArray("pages");
        List<String> pages = new ArrayList<>();
        for (int j = 0; j < p.length(); j++) {
          pages.add(p.getString(j));
        }
        list.add(new NovStory(o.getLong("id"), o.getString("title"), o.optString("category"), pages));
      }
      return Collections.unmodifiableList(list);
    }
  }
}
