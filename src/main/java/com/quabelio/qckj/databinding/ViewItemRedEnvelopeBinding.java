/*
 * Typed base for the red envelope item layout under data binding, holding its seven child views as
 * public fields. The static inflate and bind methods hand the work to the data binding runtime,
 * which picks the generated subclass for this layout. Overloads without a component argument fall
 * back to DataBindingUtil's default component.
 */
package com.quabelio.qckj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.common.widget.RoundImageView;
import com.quabelio.qckj.R;

public abstract class ViewItemRedEnvelopeBinding extends ViewDataBinding {
  @NonNull
  public final RoundImageView ivAvatar;

  @NonNull
  public final ImageView ivRedClick;

  @NonNull
  public final FrameLayout layoutAd;

  @NonNull
  public final FrameLayout layoutRedClick;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRedExpired;

  /**
   * _localFieldCount is the number of observable fields the runtime tracks. The child views arrive
   * already resolved from the subclass constructor.
   */
  protected ViewItemRedEnvelopeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundImageView ivAvatar, ImageView ivRedClick, FrameLayout layoutAd,
      FrameLayout layoutRedClick, TextView tvDesc, TextView tvName, TextView tvRedExpired) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivRedClick = ivRedClick;
    this.layoutAd = layoutAd;
    this.layoutRedClick = layoutRedClick;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvRedExpired = tvRedExpired;
  }

  @NonNull
  public static ViewItemRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component; the four-argument overload it calls does the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewItemRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates the binding in one step, attaching it to
    // root only when attachToRoot is true.
    return ViewDataBinding.<ViewItemRedEnvelopeBinding>inflateInternal(inflater, R.layout.view_item_red_envelope, root, attachToRoot, component);
  }

  @NonNull
  public static ViewItemRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewItemRedEnvelopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the result is a free-standing view tree.
    return ViewDataBinding.<ViewItemRedEnvelopeBinding>inflateInternal(inflater, R.layout.view_item_red_envelope, null, false, component);
  }

  @NonNull
  public static ViewItemRedEnvelopeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewItemRedEnvelopeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID tells the runtime which binding class to build for this view; the result is
    // cast to this base type.
    return (ViewItemRedEnvelopeBinding)bind(component, view, R.layout.view_item_red_envelope);
  }
}
