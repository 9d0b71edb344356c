/*
 * Keeps strokes as lists of Stamp records (bitmap plus centre point) and redraws every stamp in
 * onDraw, each scaled into a square stampSize pixels wide. ACTION_DOWN opens a stroke and stamps
 * once; ACTION_MOVE walks from the last stamp toward the finger in fixed steps, adding one stamp
 * per step; UP or CANCEL closes the stroke. nextImage cycles through the brush images across
 * strokes and is reset only by setBrushImages.
 */
package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.Brusheffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A transparent overlay the magic brush paints on: while drawingLocked is false, the finger
 * stamps the brush's images in turn along its path. Each touch is one stroke; undo drops the last
 * stroke, clearBrush all of them. While locked, touches pass to the views below.
 */
public class OverlayBrushView extends View {

    /**
     * Public and changed by callers; it starts true, so the overlay lets touches through until it
     * is unlocked.
     */
    public boolean drawingLocked = true;

    private ArrayList<Bitmap> brushImages = new ArrayList<Bitmap>();
    /**
     * Strokes in drawing order; undo removes the last entry.
     */
    private final ArrayList<ArrayList<Stamp>> strokes = new ArrayList<ArrayList<Stamp>>();
    private ArrayList<Stamp> currentStroke;
    /**
     * A running counter that is reduced modulo the image count when used, so it keeps growing
     * across strokes.
     */
    private int nextImage = 0;
    /**
     * Centre of the last stamp, not of the last touch, so distance left over after the last step
     * carries into the next move.
     */
    private float lastX, lastY;

    private final float stampSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 32 dp, e.g. 64 px at density 2.
        stampSize = 32 * context.getResources().getDisplayMetrics().density;
    }

    public void setBrushImages(ArrayList<Bitmap> brushImages) {
        // Stamps already drawn keep the bitmaps they were made with; only new stamps use the new
        // list.
        this.brushImages = brushImages;
        nextImage = 0;
    }

    public void clearBrush() {
        strokes.clear();
        currentStroke = null;
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            // Clearing currentStroke means later MOVE events of a touch still in progress are
            // ignored until the next ACTION_DOWN.
            currentStroke = null;
            invalidate();
        }
    }

    private void stamp(float x, float y) {
        // With 3 images and nextImage 7, the stamp uses image 7 % 3 = 1.
        currentStroke.add(new Stamp(brushImages.get(nextImage % brushImages.size()), x, y));
        nextImage++;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also when there are no images passes the touch to the views below and
        // avoids a modulo by zero in stamp.
        if (drawingLocked || brushImages == null || brushImages.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new ArrayList<Stamp>();
                strokes.add(currentStroke);
                stamp(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    float distance = (float) Math.hypot(x - lastX, y - lastY);
                    // The step is 80% of the stamp size, so stamps overlap. With 64 px stamps the
                    // step is 51.2; a 120 px move adds stamps at 51.2 and 102.4 and leaves 16.8 px
                    // for the next move.
                    float step = stampSize * 0.8f;
                    if (distance >= step) {
                        // Unit direction vector; distance is at least step here, so it is never
                        // zero.
                        float dx = (x - lastX) / distance;
                        float dy = (y - lastY) / distance;
                        while (distance >= step) {
                            lastX += dx * step;
                            lastY += dy * step;
                            stamp(lastX, lastY);
                            distance -= step;
                        }
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the stroke makes any stray MOVE before the next DOWN do nothing.
                currentStroke = null;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = stampSize / 2f;
        for (ArrayList<Stamp> stroke : strokes) {
            for (Stamp stamp : stroke) {
                rect.set(stamp.x - half, stamp.y - half, stamp.x + half, stamp.y + half);
                // A null source rectangle draws the whole bitmap, scaled into the square centred
                // on the stamp.
                canvas.drawBitmap(stamp.bitmap, null, rect, paint);
            }
        }
    }

    private static class Stamp {
        final Bitmap bitmap;
        final float x;
        final float y;

        Stamp(Bitmap bitmap, float x, float y) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }
    }
}
