package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives every touch of a view that a LockTouchListener watches.
 */
public interface StickerTouchCallback {

    void onTouchEvent(View view, MotionEvent event);
}
