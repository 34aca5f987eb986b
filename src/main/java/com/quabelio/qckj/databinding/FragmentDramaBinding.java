/*
 * Inflates the drama fragment layout and exposes a tab indicator, a search text view, two plain
 * views and a ViewPager under a LinearLayout root. inflate passes the inflated tree to bind, which
 * resolves each child by ID and throws, naming the first ID that is missing. A returned binding
 * therefore has every field non-null.
 */
package com.quabelio.qckj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.quabelio.qckj.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentDramaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final MagicIndicator magicIndicator;

  /**
   * Not a child lookup: bind fills this field with the root view itself, so rootView and getRoot()
   * are the same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final View vTopGap;

  @NonNull
  public final View viewHorizontalLine;

  @NonNull
  public final ViewPager viewPager;

  private FragmentDramaBinding(@NonNull LinearLayout rootLayout,
      @NonNull MagicIndicator magicIndicator, @NonNull LinearLayout rootView,
      @NonNull TextView tvSearch, @NonNull View vTopGap, @NonNull View viewHorizontalLine,
      @NonNull ViewPager viewPager) {
    this.rootLayout = rootLayout;
    this.magicIndicator = magicIndicator;
    this.rootView = rootView;
    this.tvSearch = tvSearch;
    this.vTopGap = vTopGap;
    this.viewHorizontalLine = viewHorizontalLine;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentDramaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDramaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. Attaching happens afterwards, so bind sees
    // the fragment layout's own root.
    View root = inflater.inflate(R.layout.fragment_drama, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDramaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its ID.
    int id;
    // Lookups run in the order magicIndicator, tvSearch, vTopGap, viewHorizontalLine, viewPager.
    // The root needs no lookup because it is the view passed in.
    missingId: {
      id = R.id.magicIndicator;
      MagicIndicator magicIndicator = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicator == null) {
        break missingId;
      }

      // An unchecked cast: a root that is not a LinearLayout throws ClassCastException here
      // instead of the missing-view exception, but only if magicIndicator was found first.
      LinearLayout rootView1 = (LinearLayout) rootView;

      id = R.id.tvSearch;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      id = R.id.vTopGap;
      View vTopGap = ViewBindings.findChildViewById(rootView, id);
      if (vTopGap == null) {
        break missingId;
      }

      id = R.id.viewHorizontalLine;
      View viewHorizontalLine = ViewBindings.findChildViewById(rootView, id);
      if (viewHorizontalLine == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentDramaBinding((LinearLayout) rootView, magicIndicator, rootView1, tvSearch,
          vTopGap, viewHorizontalLine, viewPager);
    }
    // id holds the ID whose lookup returned null, and its resource name is used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
