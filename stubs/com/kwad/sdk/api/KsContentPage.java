// Stand-in for the Kuaishou content page (com.kwad.sdk.api.KsContentPage): a short-video feed served
// from the catalogue file ks_content_catalogue.json (stubs/, on the classpath), shown by the plain
// KsContentFragment. It drives the load and page listeners as the feed moves; the app adds no views
// of its own over the feed.
package com.kwad.sdk.api;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class KsContentPage {
  private final List<OnPageLoadListener> loadListeners = new ArrayList<>();
  private PageListener pageListener;
  private KsContentFragment fragment;

  KsContentPage() {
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

  /** Reads the catalogue and reports the load to the listeners; an empty list on failure. */
  List<ContentItem> load() {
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
        items.add(new ContentItem(o.getString("title"), o.optString("author")));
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
    final String title;
    final String author;

    ContentItem(String title, String author) {
      this.title = title;
      this.author = author;
    }
  }

  public interface OnPageLoadListener {
    void onLoadFinish(KsContentPage page, int itemCount);

    void onLoadError(KsContentPage page, String msg);
  }

  public interface PageListener {
    void onPageEnter(ContentItem item);

    void onPageLeave(ContentItem item);
  }

  /** Would give the app a layer over the feed for its own views; the app adds none. */
  public interface ExternalViewControlListener {
  }
}
