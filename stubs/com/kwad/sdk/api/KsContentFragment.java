// Stand-in for the Kuaishou content page's feed fragment: a plain fragment showing the current video
// of the catalogue as text. A tap on the title moves to the next video (as a swipe would), a tap on
// the author opens the author page, which back closes first.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class KsContentFragment extends Fragment {
  KsContentPage page;
  private List<KsContentPage.ContentItem> items = new ArrayList<>();
  private int position;
  private TextView tvTitle;
  private TextView tvAuthor;
  private TextView tvAuthorPage;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout root = new FrameLayout(inflater.getContext());
    root.setBackgroundColor(Color.BLACK);
    tvTitle = new TextView(inflater.getContext());
    tvTitle.setTextColor(Color.WHITE);
    tvTitle.setTextSize(18f);
    tvTitle.setGravity(Gravity.CENTER);
    tvTitle.setOnClickListener(v -> next());
    root.addView(tvTitle, new FrameLayout.LayoutParams(-1, -1));
    tvAuthor = new TextView(inflater.getContext());
    tvAuthor.setTextColor(Color.WHITE);
    tvAuthor.setTextSize(15f);
    tvAuthor.setPadding(40, 40, 40, 120);
    tvAuthor.setOnClickListener(v -> openAuthorPage());
    root.addView(tvAuthor, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START));
    tvAuthorPage = new TextView(inflater.getContext());
    tvAuthorPage.setBackgroundColor(Color.DKGRAY);
    tvAuthorPage.setTextColor(Color.WHITE);
    tvAuthorPage.setGravity(Gravity.CENTER);
    tvAuthorPage.setVisibility(View.GONE);
    root.addView(tvAuthorPage, new FrameLayout.LayoutParams(-1, -1));
    if (page != null) {
      items = page.load();
    }
    show();
    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    tvAuthorPage = null;
  }

  private void show() {
    if (items.isEmpty()) {
      tvTitle.setText("快手短视频：暂无内容");
      tvAuthor.setText("");
      return;
    }
    KsContentPage.ContentItem item = items.get(position);
    tvTitle.setText("快手短视频 " + (position + 1) + "/" + items.size() + "\n" + item.title);
    tvAuthor.setText("@" + item.author);
    page.notifyPageEnter(item);
  }

  private void next() {
    if (items.isEmpty()) {
      return;
    }
    page.notifyPageLeave(items.get(position));
    position = (position + 1) % items.size();
    show();
  }

  private void openAuthorPage() {
    if (items.isEmpty()) {
      return;
    }
    tvAuthorPage.setText("作者主页\n@" + items.get(position).author);
    tvAuthorPage.setVisibility(View.VISIBLE);
  }

  boolean closeAuthorPage() {
    if (tvAuthorPage == null || tvAuthorPage.getVisibility() != View.VISIBLE) {
      return false;
    }
    tvAuthorPage.setVisibility(View.GONE);
    return true;
  }
}
