// Stand-in for the Kuaishou content page (com.kwad.sdk.api.KsContentPage): a short-video feed served
// from the catalogue file ks_content_catalogue.json (stubs/, on the classpath), shown by the plain
// KsContentFragment. It drives the load, page and external-view listeners as the feed moves.
package com.kwad.sdk.api;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class KsContentPage {
  private final KsScene scene;
  private final List<OnPageLoadListener> loadListeners = new ArrayList<>();
  private ExternalViewControlListener externalViewControlListener;
  private PageListener pageListener;
  private KsContentFragment fragment;

  KsContentPage(KsScene scene) {
    this.scene = scene;
  }

  /** Ad slots the feed suggests inserting: the stand-in's feed has none. */
  public int getSubCountInPage() {
    return 0;
  }

  public void addPageLoadListener(OnPageLoadListener listener) {
    if (listener != null) {
      loadListeners.add(listener);
    }
  }

  public void setExternalViewControlListener(ExternalViewControlListener listener) {
    externalViewControlListener = listener;
  }

  public void setPageListener(PageListener listener) {
    pageListener = listener;
  }

  public Fragment getFragment() {
    if (fragment == null) {
      fragment = new KsContentFragment();
      fragment.page = this;
    }
    return fragment;
  }

  /** True when the page consumed back (an open author page closes first). */
  public boolean onBackPressed() {
    return fragment != null && fragment.closeAuthorPage();
  }

  KsScene getScene() {
    return scene;
  }

  /** Reads the catalogue and reports the load to the listeners; an empty list on failure. */
  List<ContentItem> load() {
    for (OnPageLoadListener l : new ArrayList<>(loadListeners)) {
      l.onLoadStart(this);
    }
    List<ContentItem> items = new ArrayList<>();
    try (InputStream in = KsContentPage.class.getClassLoader()
        .getResourceAsStream("ks_content_catalogue.json")) {
      if (in == null) {
        throw new IllegalStateException("ks_content_catalogue.json not found");
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0; ) {
        out.write(buf, 0, n);
      }
      JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
      for (int i = 0; i < array.length(); i++) {
        JSONObject o = array.getJSONObject(i);
        items.add(new ContentItem(o.getString("id"), i, o.getString("title"),
            o.optString("author")));
      }
    } catch (Exception e) {
      for (OnPageLoadListener l : new ArrayList<>(loadListeners)) {
        l.onLoadError(this, String.valueOf(e.getMessage()));
      }
      return items;
    }
    for (OnPageLoadListener l : new ArrayList<>(loadListeners)) {
      l.onLoadFinish(this, items.size());
    }
    return items;
  }

  void notifyAddView(ViewGroup container) {
    if (externalViewControlListener != null) {
      externalViewControlListener.onAddView(container);
    }
  }

  void notifyPageEnter(ContentItem item) {
    if (pageListener != null) {
      pageListener.onPageEnter(item);
    }
  }

  void notifyPageLeave(ContentItem item) {
    if (pageListener != null) {
      pageListener.onPageLeave(item);
    }
  }

  /** One video of the feed. */
  public static class ContentItem {
    public final String id;
    public final int position;
    public final String title;
    public final String author;

    ContentItem(String id, int position, String title, String author) {
      this.id = id;
      this.position = position;
      this.title = title;
      this.author = author;
    }
  }

  public interface OnPageLoadListener {
    default void onLoadStart(KsContentPage page) {
    }

    default void onLoadFinish(KsContentPage page, int itemCount) {
    }

    default void onLoadError(KsContentPage page, String msg) {
    }
  }

  public interface PageListener {
    default void onPageEnter(ContentItem item) {
    }

    default void onPageLeave(ContentItem item) {
    }
  }

  /** Gives the app a layer over the feed for its own views. */
  public interface ExternalViewControlListener {
    default void onAddView(ViewGroup container) {
    }
  }
}
