/*
 * Binds the main screen's seven required children: the FrameLayouts cardAdLayout, flBannerAd and
 * flJc, the area rlRedEnvelope with its image ivGoldNumCash, the RedEnvelopePageView feed and the
 * web container rlWeb. bind finds them in a fixed order and throws a NullPointerException naming
 * the first id it cannot find. One lookup searches inside a child view instead of the root, so the
 * order of those two steps matters.
 */
package com.quabelio.qckj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelio.qckj.R;
import com.quabelio.qckj.hbq.RedEnvelopePageView;

/**
 * View binding for activity_main. ivGoldNumCash is looked up inside rlRedEnvelope before the feed,
 * because the feed's own layout uses the same id.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cardAdLayout;

  @NonNull
  public final FrameLayout flBannerAd;

  @NonNull
  public final FrameLayout flJc;

  @NonNull
  public final ImageView ivGoldNumCash;

  /**
   * Typed as the app's own RedEnvelopePageView, so the view the layout declares under this id must
   * be of that class.
   */
  @NonNull
  public final RedEnvelopePageView mRedEnvelopeFragmentView;

  @NonNull
  public final RelativeLayout rlRedEnvelope;

  @NonNull
  public final FrameLayout rlWeb;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout cardAdLayout,
      @NonNull FrameLayout flBannerAd, @NonNull FrameLayout flJc,
      @NonNull ImageView ivGoldNumCash, @NonNull RedEnvelopePageView mRedEnvelopeFragmentView,
      @NonNull RelativeLayout rlRedEnvelope, @NonNull FrameLayout rlWeb) {
    this.rootView = rootView;
    this.cardAdLayout = cardAdLayout;
    this.flBannerAd = flBannerAd;
    this.flJc = flJc;
    this.ivGoldNumCash = ivGoldNumCash;
    this.mRedEnvelopeFragmentView = mRedEnvelopeFragmentView;
    this.rlRedEnvelope = rlRedEnvelope;
    this.rlWeb = rlWeb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardAdLayout;
      FrameLayout cardAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardAdLayout == null) {
        break missingId;
      }

      id = R.id.flBannerAd;
      FrameLayout flBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (flBannerAd == null) {
        break missingId;
      }

      id = R.id.flJc;
      FrameLayout flJc = ViewBindings.findChildViewById(rootView, id);
      if (flJc == null) {
        break missingId;
      }

      // Must be found before ivGoldNumCash, because that lookup uses this view as its search root.
      id = R.id.rlRedEnvelope;
      RelativeLayout rlRedEnvelope = ViewBindings.findChildViewById(rootView, id);
      if (rlRedEnvelope == null) {
        break missingId;
      }

      id = R.id.ivGoldNumCash;
      // The search runs only inside rlRedEnvelope. If the view is missing there, bind fails with
      // ivGoldNumCash's name even if another view with that id exists elsewhere under the root.
      ImageView ivGoldNumCash = ViewBindings.findChildViewById(rlRedEnvelope, id);
      if (ivGoldNumCash == null) {
        break missingId;
      }

      id = R.id.mRedEnvelopeFragmentView;
      RedEnvelopePageView mRedEnvelopeFragmentView = ViewBindings.findChildViewById(rootView, id);
      if (mRedEnvelopeFragmentView == null) {
        break missingId;
      }

      id = R.id.rlWeb;
      FrameLayout rlWeb = ViewBindings.findChildViewById(rootView, id);
      if (rlWeb == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; another root type throws
      // ClassCastException.
      return new ActivityMainBinding((FrameLayout) rootView, cardAdLayout, flBannerAd, flJc,
          ivGoldNumCash, mRedEnvelopeFragmentView, rlRedEnvelope, rlWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
