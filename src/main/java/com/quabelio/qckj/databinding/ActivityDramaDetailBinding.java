/*
 * Binds the drama detail screen's nine required children: blockView, four TextView buttons, two
 * EditTexts, the flAd container and the player container flContainer. bind looks each one up in a
 * fixed order. The first one absent ends the lookup and throws. Only when all nine are found is
 * the binding built around the RelativeLayout root. Both inflate overloads end in bind.
 */
package com.quabelio.qckj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelio.qckj.R;

/**
 * View binding for activity_drama_detail. The root is a RelativeLayout, so the player can add its
 * float view over the widget container at the float's own size.
 */
public final class ActivityDramaDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View blockView;

  @NonNull
  public final TextView btnGo;

  @NonNull
  public final TextView btnGoMsec;

  @NonNull
  public final TextView btnLeave;

  @NonNull
  public final TextView btnOpenDramaGallery;

  @NonNull
  public final EditText etDramaIndex;

  @NonNull
  public final EditText etDramaMsec;

  @NonNull
  public final FrameLayout flAd;

  @NonNull
  public final FrameLayout flContainer;

  /**
   * Every argument is non-null because bind reaches this constructor only after all nine lookups
   * succeeded; the constructor itself checks nothing.
   */
  private ActivityDramaDetailBinding(@NonNull RelativeLayout rootView, @NonNull View blockView,
      @NonNull TextView btnGo, @NonNull TextView btnGoMsec, @NonNull TextView btnLeave,
      @NonNull TextView btnOpenDramaGallery, @NonNull EditText etDramaIndex,
      @NonNull EditText etDramaMsec, @NonNull FrameLayout flAd, @NonNull FrameLayout flContainer) {
    this.rootView = rootView;
    this.blockView = blockView;
    this.btnGo = btnGo;
    this.btnGoMsec = btnGoMsec;
    this.btnLeave = btnLeave;
    this.btnOpenDramaGallery = btnOpenDramaGallery;
    this.etDramaIndex = etDramaIndex;
    this.etDramaMsec = etDramaMsec;
    this.flAd = flAd;
    this.flContainer = flContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDramaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDramaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attachToParent true then
    // adds the view by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_drama_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDramaDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return, and id still holds
    // the id that failed. For example, if btnLeave is missing, the lookups for blockView, btnGo
    // and btnGoMsec succeed, id is R.id.btnLeave, and the exception names btnLeave. flAd and the
    // views after it are never looked up.
    missingId: {
      id = R.id.blockView;
      View blockView = ViewBindings.findChildViewById(rootView, id);
      if (blockView == null) {
        break missingId;
      }

      id = R.id.btnGo;
      TextView btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = R.id.btnGoMsec;
      TextView btnGoMsec = ViewBindings.findChildViewById(rootView, id);
      if (btnGoMsec == null) {
        break missingId;
      }

      id = R.id.btnLeave;
      TextView btnLeave = ViewBindings.findChildViewById(rootView, id);
      if (btnLeave == null) {
        break missingId;
      }

      id = R.id.btnOpenDramaGallery;
      TextView btnOpenDramaGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenDramaGallery == null) {
        break missingId;
      }

      id = R.id.etDramaIndex;
      EditText etDramaIndex = ViewBindings.findChildViewById(rootView, id);
      if (etDramaIndex == null) {
        break missingId;
      }

      id = R.id.etDramaMsec;
      EditText etDramaMsec = ViewBindings.findChildViewById(rootView, id);
      if (etDramaMsec == null) {
        break missingId;
      }

      id = R.id.flAd;
      FrameLayout flAd = ViewBindings.findChildViewById(rootView, id);
      if (flAd == null) {
        break missingId;
      }

      // The layout id is fl_container while the field is the camel-cased flContainer, so a search
      // for flContainer in the layout finds nothing.
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityDramaDetailBinding((RelativeLayout) rootView, blockView, btnGo, btnGoMsec,
          btnLeave, btnOpenDramaGallery, etDramaIndex, etDramaMsec, flAd, flContainer);
    }
    // getResourceName returns the full package:type/entry name, so the message points at the exact
    // id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
