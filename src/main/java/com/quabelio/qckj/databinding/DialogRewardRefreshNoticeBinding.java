/*
 * Inflates the reward refresh notice dialog and exposes its root, an image button and a countdown
 * text view as typed fields. inflate always goes through bind, which throws as soon as either
 * child ID is absent.
 */
package com.quabelio.qckj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quabelio.qckj.R;

public final class DialogRewardRefreshNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnKnown;

  @NonNull
  public final TextView tvCountdown;

  private DialogRewardRefreshNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnKnown, @NonNull TextView tvCountdown) {
    this.rootView = rootView;
    this.btnKnown = btnKnown;
    this.tvCountdown = tvCountdown;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRewardRefreshNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRewardRefreshNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached only after inflation, so bind gets the layout's own root. That root
    // must be a LinearLayout, or the cast in bind fails.
    View root = inflater.inflate(R.layout.dialog_reward_refresh_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRewardRefreshNoticeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its ID.
    int id;
    // btnKnown is checked before tvCountdown, so when both are missing the exception names
    // btnKnown.
    missingId: {
      id = R.id.btnKnown;
      ImageView btnKnown = ViewBindings.findChildViewById(rootView, id);
      if (btnKnown == null) {
        break missingId;
      }

      id = R.id.tvCountdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      return new DialogRewardRefreshNoticeBinding((LinearLayout) rootView, btnKnown, tvCountdown);
    }
    // Reached only through a break; id names the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
