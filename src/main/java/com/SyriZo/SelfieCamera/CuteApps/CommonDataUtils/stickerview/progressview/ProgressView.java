/*
 * Builds a full-screen transparent overlay holding a centred indeterminate spinner; show attaches
 * it to the activity's content view and hide detaches it. The overlay is created once in the
 * constructor and reused, so show and hide can be called repeatedly and in any order.
 */
package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.progressview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the activity's content that also blocks touches while shown.
 */
public class ProgressView {
    private Activity activity;
    private FrameLayout overlay;
    private ProgressBar progressBar;

    public ProgressView(Activity activity) {
        this.activity = activity;
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.TRANSPARENT);
        // Because the overlay is clickable, it consumes taps, so the views beneath it do not get
        // them.
        overlay.setClickable(true);
        progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        overlay.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setColor(int color) {
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void show() {
        // The overlay is added only while detached, so a second show does not add it twice.
        if (overlay.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Raises the overlay above any views added to the content after it.
        overlay.bringToFront();
        overlay.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }
}
