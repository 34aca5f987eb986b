/*
 * Binds the red-envelope feed page's nine required children: the image ivGoldNumCash, the
 * LinearLayouts layoutUser, llContent and llNotice, the area rlGoldNum, the ScrollView and the
 * TextViews tvGoldNum, tvName and tvNotice. bind looks them up in alphabetical order of field
 * name. It stops at the first one missing and throws with its resource name. Only a full set
 * reaches the constructor, around the LinearLayout root.
 */
package com.quabelio.qckj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelio.qckj.R;

/**
 * View binding for view_page_red_envelope, the red-envelope feed page.
 */
public final class ViewPageRedEnvelopeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Shares its id with ActivityMainBinding.ivGoldNumCash; here the search starts from this page's
   * own root.
   */
  @NonNull
  public final ImageView ivGoldNumCash;

  @NonNull
  public final LinearLayout layoutUser;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llNotice;

  @NonNull
  public final RelativeLayout rlGoldNum;

  /**
   * Typed as the framework ScrollView, so the view under this id must be that class or a subclass.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvGoldNum;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNotice;

  /**
   * Receives the nine views in bind's lookup order, all already non-null; nothing is checked here.
   */
  private ViewPageRedEnvelopeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGoldNumCash, @NonNull LinearLayout layoutUser,
      @NonNull LinearLayout llContent, @NonNull LinearLayout llNotice,
      @NonNull RelativeLayout rlGoldNum, @NonNull ScrollView scrollView,
      @NonNull TextView tvGoldNum, @NonNull TextView tvName, @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.ivGoldNumCash = ivGoldNumCash;
    this.layoutUser = layoutUser;
    this.llContent = llContent;
    this.llNotice = llNotice;
    this.rlGoldNum = rlGoldNum;
    this.scrollView = scrollView;
    this.tvGoldNum = tvGoldNum;
    this.tvName = tvName;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPageRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPageRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.view_page_red_envelope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPageRedEnvelopeBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out of this labeled block and skips the return, with id left at the
    // failed lookup. For example, if tvName is absent, seven lookups succeed, id is R.id.tvName,
    // tvNotice is never looked up, and the message names tvName.
    missingId: {
      id = R.id.ivGoldNumCash;
      ImageView ivGoldNumCash = ViewBindings.findChildViewById(rootView, id);
      if (ivGoldNumCash == null) {
        break missingId;
      }

      id = R.id.layoutUser;
      LinearLayout layoutUser = ViewBindings.findChildViewById(rootView, id);
      if (layoutUser == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.llNotice;
      LinearLayout llNotice = ViewBindings.findChildViewById(rootView, id);
      if (llNotice == null) {
        break missingId;
      }

      id = R.id.rlGoldNum;
      RelativeLayout rlGoldNum = ViewBindings.findChildViewById(rootView, id);
      if (rlGoldNum == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvGoldNum;
      TextView tvGoldNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldNum == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNotice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; another root type throws
      // ClassCastException.
      return new ViewPageRedEnvelopeBinding((LinearLayout) rootView, ivGoldNumCash, layoutUser,
          llContent, llNotice, rlGoldNum, scrollView, tvGoldNum, tvName, tvNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
