/*
 * Inflates the ad reward popup layout and exposes fourteen public view fields plus the
 * RelativeLayout root. One of the fields, layoutRoot, is the root itself. inflate builds the view
 * tree and passes it to bind, which looks up every child by ID in a fixed order. bind either
 * returns a binding with all fields filled or throws, naming the first ID it could not find.
 * Callers get the buttons, countdown and count texts, the error message view and the frame
 * containers for ads from one object, without repeated findViewById calls.
 */
package com.quabelio.qckj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelio.qckj.R;

public final class PopAdRewardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final TextView btnReceive;

  @NonNull
  public final ImageView btnRefreshReward;

  @NonNull
  public final TextView btnSmallWithdrawal;

  @NonNull
  public final FrameLayout flBannerAd;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final FrameLayout layoutAd;

  @NonNull
  public final FrameLayout layoutClose;

  /**
   * Filled with the root view, not a child, so layoutRoot and getRoot() return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout layoutRoot;

  @NonNull
  public final RelativeLayout layoutTop;

  @NonNull
  public final LinearLayout llAd;

  @NonNull
  public final TextView tvCloseCountdown;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvErrorMsg;

  /**
   * Private: instances come only from bind, which passes every argument only after checking it is
   * non-null.
   */
  private PopAdRewardBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCancel,
      @NonNull TextView btnReceive, @NonNull ImageView btnRefreshReward,
      @NonNull TextView btnSmallWithdrawal, @NonNull FrameLayout flBannerAd,
      @NonNull ImageView ivBg, @NonNull FrameLayout layoutAd, @NonNull FrameLayout layoutClose,
      @NonNull RelativeLayout layoutRoot, @NonNull RelativeLayout layoutTop,
      @NonNull LinearLayout llAd, @NonNull TextView tvCloseCountdown, @NonNull TextView tvCount,
      @NonNull TextView tvErrorMsg) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnReceive = btnReceive;
    this.btnRefreshReward = btnRefreshReward;
    this.btnSmallWithdrawal = btnSmallWithdrawal;
    this.flBannerAd = flBannerAd;
    this.ivBg = ivBg;
    this.layoutAd = layoutAd;
    this.layoutClose = layoutClose;
    this.layoutRoot = layoutRoot;
    this.layoutTop = layoutTop;
    this.llAd = llAd;
    this.tvCloseCountdown = tvCloseCountdown;
    this.tvCount = tvCount;
    this.tvErrorMsg = tvErrorMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopAdRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopAdRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps root as the popup's own RelativeLayout, which the casts in
    // bind require; the optional attach follows.
    View root = inflater.inflate(R.layout.pop_ad_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopAdRewardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its ID.
    int id;
    // Thirteen lookups run top to bottom, and the block exits at the first miss. Example: if
    // flBannerAd and tvCount are both absent, it stops at flBannerAd, and that name appears in the
    // message.
    missingId: {
      id = R.id.btnCancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnReceive;
      TextView btnReceive = ViewBindings.findChildViewById(rootView, id);
      if (btnReceive == null) {
        break missingId;
      }

      id = R.id.btnRefreshReward;
      ImageView btnRefreshReward = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshReward == null) {
        break missingId;
      }

      id = R.id.btnSmallWithdrawal;
      TextView btnSmallWithdrawal = ViewBindings.findChildViewById(rootView, id);
      if (btnSmallWithdrawal == null) {
        break missingId;
      }

      id = R.id.flBannerAd;
      FrameLayout flBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (flBannerAd == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.layoutAd;
      FrameLayout layoutAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAd == null) {
        break missingId;
      }

      id = R.id.layoutClose;
      FrameLayout layoutClose = ViewBindings.findChildViewById(rootView, id);
      if (layoutClose == null) {
        break missingId;
      }

      // The cast sits between lookups, so a missing earlier child throws NullPointerException
      // before a wrong root type can throw ClassCastException.
      RelativeLayout layoutRoot = (RelativeLayout) rootView;

      id = R.id.layoutTop;
      RelativeLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.llAd;
      LinearLayout llAd = ViewBindings.findChildViewById(rootView, id);
      if (llAd == null) {
        break missingId;
      }

      id = R.id.tvCloseCountdown;
      TextView tvCloseCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseCountdown == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvErrorMsg;
      TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMsg == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is passed twice, once as rootView and
      // once as layoutRoot.
      return new PopAdRewardBinding((RelativeLayout) rootView, btnCancel, btnReceive,
          btnRefreshReward, btnSmallWithdrawal, flBannerAd, ivBg, layoutAd, layoutClose, layoutRoot,
          layoutTop, llAd, tvCloseCountdown, tvCount, tvErrorMsg);
    }
    // id is the ID of the child that came back null; its resource name makes the error readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
