package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands each touch of the view to the callback and keeps the whole gesture (down, moves, up).
 */
public class LockTouchListener implements View.OnTouchListener {

    private final StickerTouchCallback callback;

    public LockTouchListener(StickerTouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        callback.onTouchEvent(view, event);
        return true;
    }
}
