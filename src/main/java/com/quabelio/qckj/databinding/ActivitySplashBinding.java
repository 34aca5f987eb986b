/*
 * Binds the splash layout's two required children, the image ivSplash and the container rlSplash.
 * bind looks up ivSplash first, then rlSplash. It throws a NullPointerException naming the first
 * id it cannot find. On success it wraps the RelativeLayout root and both children.
 */
package com.quabelio.qckj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelio.qckj.R;

/**
 * View binding for activity_splash: the splash image and the splash ad container.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSplash;

  @NonNull
  public final RelativeLayout rlSplash;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivSplash,
      @NonNull RelativeLayout rlSplash) {
    this.rootView = rootView;
    this.ivSplash = ivSplash;
    this.rlSplash = rlSplash;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attaching is done by hand
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivSplash;
      ImageView ivSplash = ViewBindings.findChildViewById(rootView, id);
      if (ivSplash == null) {
        break missingId;
      }

      id = R.id.rlSplash;
      RelativeLayout rlSplash = ViewBindings.findChildViewById(rootView, id);
      if (rlSplash == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null; a root that is not a RelativeLayout
      // throws ClassCastException here.
      return new ActivitySplashBinding((RelativeLayout) rootView, ivSplash, rlSplash);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
