/*
 * Binds the drama grid layout, whose one required child is the RecyclerView rvDrama. The inflate
 * overloads inflate the layout and pass the root to bind. bind wraps the root together with
 * rvDrama, or throws a NullPointerException naming rvDrama when it is absent.
 */
package com.quabelio.qckj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelio.qckj.R;

/**
 * View binding for view_drama_grid. The root FrameLayout's first child is the RecyclerView.
 */
public final class ViewDramaGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvDrama;

  private ViewDramaGridBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView rvDrama) {
    this.rootView = rootView;
    this.rvDrama = rvDrama;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDramaGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDramaGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attachToParent true adds
    // the view by hand and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_drama_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDramaGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvDrama;
      RecyclerView rvDrama = ViewBindings.findChildViewById(rootView, id);
      if (rvDrama == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; another root type throws
      // ClassCastException.
      return new ViewDramaGridBinding((FrameLayout) rootView, rvDrama);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
