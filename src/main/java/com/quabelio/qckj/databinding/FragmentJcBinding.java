/*
 * Binds the tab page: a tab bar, three tab cells each with a title TextView and an underline View,
 * and the ViewPager. All eleven children are required. bind looks them up in declaration order
 * (bar, cells, titles, lines, pager), stops at the first one absent and throws with that id's
 * resource name. The numbered fields line up by index, so tab n is made of llTabn, tvTabn and
 * vLinen.
 */
package com.quabelio.qckj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.quabelio.qckj.R;

/**
 * View binding for fragment_jc: the tab bar (three tabs, each a title and an underline) over the
 * ViewPager of the tab pages.
 */
public final class FragmentJcBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout rlTabBar;

  @NonNull
  public final LinearLayout llTab1;

  @NonNull
  public final LinearLayout llTab2;

  @NonNull
  public final LinearLayout llTab3;

  @NonNull
  public final TextView tvTab1;

  @NonNull
  public final TextView tvTab2;

  @NonNull
  public final TextView tvTab3;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final View vLine3;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Takes the eleven views in the same order bind finds them, all already known to be non-null; it
   * does no checks of its own.
   */
  private FragmentJcBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout rlTabBar,
      @NonNull LinearLayout llTab1,
      @NonNull LinearLayout llTab2,
      @NonNull LinearLayout llTab3,
      @NonNull TextView tvTab1,
      @NonNull TextView tvTab2,
      @NonNull TextView tvTab3,
      @NonNull View vLine1,
      @NonNull View vLine2,
      @NonNull View vLine3,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.rlTabBar = rlTabBar;
    this.llTab1 = llTab1;
    this.llTab2 = llTab2;
    this.llTab3 = llTab3;
    this.tvTab1 = tvTab1;
    this.tvTab2 = tvTab2;
    this.tvTab3 = tvTab3;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vLine3 = vLine3;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attachToParent true adds
    // the view by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_jc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJcBinding bind(@NonNull View rootView) {
    int id;
    // Example: with vLine2 absent, the first eight lookups succeed, id becomes R.id.vLine2, and
    // break skips the return so the exception names vLine2. vLine3 and viewPager are never looked
    // up.
    missingId: {
      id = R.id.rlTabBar;
      RelativeLayout rlTabBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTabBar == null) {
        break missingId;
      }

      id = R.id.llTab1;
      LinearLayout llTab1 = ViewBindings.findChildViewById(rootView, id);
      if (llTab1 == null) {
        break missingId;
      }

      id = R.id.llTab2;
      LinearLayout llTab2 = ViewBindings.findChildViewById(rootView, id);
      if (llTab2 == null) {
        break missingId;
      }

      id = R.id.llTab3;
      LinearLayout llTab3 = ViewBindings.findChildViewById(rootView, id);
      if (llTab3 == null) {
        break missingId;
      }

      id = R.id.tvTab1;
      TextView tvTab1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTab1 == null) {
        break missingId;
      }

      id = R.id.tvTab2;
      TextView tvTab2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTab2 == null) {
        break missingId;
      }

      id = R.id.tvTab3;
      TextView tvTab3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTab3 == null) {
        break missingId;
      }

      id = R.id.vLine1;
      View vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.vLine2;
      View vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.vLine3;
      View vLine3 = ViewBindings.findChildViewById(rootView, id);
      if (vLine3 == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // Typed as the androidx ViewPager, so the layout's view under this id must be that class or
      // a subclass.
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; another root type throws
      // ClassCastException.
      return new FragmentJcBinding((FrameLayout) rootView, rlTabBar, llTab1, llTab2, llTab3, tvTab1, tvTab2, tvTab3, vLine1, vLine2, vLine3, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
