// Stand-in for XPopup (com.lxj.xpopup) BasePopupView: a working replacement written from the app's popups.
// The popup is a view placed over the activity's content (android.R.id.content); its layout is inflated and onCreate()
// runs on the first show. dismissWith's runnable runs as the popup leaves, before doAfterDismiss().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private boolean created;
    private boolean showing;
    private boolean dismissOnTouchOutside = true;
    private Runnable dismissRunnable;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#80000000"));
        setClickable(true);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) dismiss();
        });
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Gravity of the content inside the full-screen shade. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    protected void onCreate() {
    }

    protected void doAfterShow() {
    }

    protected void doAfterDismiss() {
    }

    public void setDismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public Activity getActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        throw new IllegalStateException("popup context is not an activity");
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) return this;
        Activity activity = getActivity();
        if (activity.isFinishing() || activity.isDestroyed()) return this;
        if (!created) {
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                View popupImplView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
                popupImplView.setClickable(true);
                // Inflated against this FrameLayout, so the layout params are FrameLayout's.
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) popupImplView.getLayoutParams();
                flp.gravity = getPopupGravity();
                addView(popupImplView, flp);
            }
            created = true;
            onCreate();
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bringToFront();
        showing = true;
        // doAfterShow runs at once inside show(), unlike XPopup, which shows the popup
        // asynchronously and calls doAfterShow only after its show animation ends.
        doAfterShow();
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        // The popup leaves at once with no dismiss animation, and the dismissWith runnable and
        // doAfterDismiss run synchronously inside dismiss(), unlike XPopup, which animates the
        // popup out before either runs.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        Runnable r = dismissRunnable;
        dismissRunnable = null;
        if (r != null) r.run();
        doAfterDismiss();
    }

    public void dismissWith(Runnable runnable) {
        if (!showing) return;
        dismissRunnable = runnable;
        dismiss();
    }
}
