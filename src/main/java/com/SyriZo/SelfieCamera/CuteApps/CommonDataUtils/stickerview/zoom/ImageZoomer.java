/*
 * Zooms and pans an ImageView's picture by driving its image matrix. The constructor registers the
 * zoomer as the view's touch and layout listener. update computes baseMatrix, which fits the
 * drawable into the padded view, and apply draws baseMatrix followed by zoomMatrix. Each gesture
 * starts from savedMatrix and rebuilds zoomMatrix from it on every move, then limit clamps scale
 * and position before apply. Until update has seen a drawable and a laid-out view, the matrix is
 * not applied and touches are not consumed; a size change reruns update through onLayoutChange.
 */
package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch zoom (1 to 5 times) and drag of an ImageView's image through its matrix. The base matrix
 * places the image as the chosen scale type would; the zoom matrix is applied on top of it.
 */
public class ImageZoomer implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * Upper bound of zoomMatrix's scale, enforced by limit. The lower bound is 1, where the zoom
     * is dropped.
     */
    private static final float MAX_SCALE = 5f;
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private final ImageView imageView;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * baseMatrix is rebuilt by update, and zoomMatrix holds the user's zoom in view coordinates.
     * savedMatrix is zoomMatrix at the start of the current drag or pinch, so each move applies
     * the whole offset or ratio to it instead of compounding per-event steps.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    /**
     * True only after update found a drawable and a view with positive sizes. apply and onTouch do
     * nothing while it is false.
     */
    private boolean ready = false;

    private int mode = MODE_NONE;
    private float startX, startY;
    private float startDistance;
    /**
     * Pivot of the pinch. It is kept after the pinch ends and also used by limit when scaling back
     * an over-zoom.
     */
    private float midX, midY;

    public ImageZoomer(ImageView imageView) {
        this.imageView = imageView;
        // A view holds a single touch listener, so this replaces any set before.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        update();
    }

    /** Places the current image again, as for a new image or a new view size. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        // The image is placed inside the padding; e.g. a 1080-wide view with 20 px on each side
        // gives 1040.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            // Without a drawable or a size, the view draws with the plain scale type. zoomMatrix
            // is kept and returns once update succeeds.
            ready = false;
            imageView.setScaleType(scaleType);
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        baseMatrix.reset();
        // CENTER_INSIDE never enlarges a smaller image: e.g. 200x100 in 1040x800 is only moved, by
        // (420, 350). Every other case scales to fit with the aspect kept and centres the result:
        // 2000x1000 in 1040x800 scales by 0.52 to 1040x520 and sits 140 down.
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE && width <= viewWidth && height <= viewHeight) {
            baseMatrix.setTranslate(Math.round((viewWidth - width) / 2f), Math.round((viewHeight - height) / 2f));
        } else {
            baseMatrix.setRectToRect(new RectF(0, 0, width, height), new RectF(0, 0, viewWidth, viewHeight),
                    Matrix.ScaleToFit.CENTER);
        }
        ready = true;
        // zoomMatrix is not reset here, so a zoom survives a new size or image; only reset drops
        // it.
        apply();
    }

    /** Drops the zoom. */
    public void reset() {
        zoomMatrix.reset();
        apply();
    }

    private void apply() {
        if (!ready) {
            return;
        }
        // The zoom is post-concatenated, so it acts in view coordinates, the same space as the
        // touch points used as pivots.
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        // The image matrix only takes effect in MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }

    // Keeps the zoom within 1..MAX_SCALE and the zoomed image over the view.
    private void limit() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // The zoom is uniform, so the X scale stands for both axes. At 1 or below, the reset also
        // drops any pan, so an unzoomed image cannot be dragged.
        float scale = values[Matrix.MSCALE_X];
        if (scale <= 1f) {
            zoomMatrix.reset();
            return;
        }
        if (scale > MAX_SCALE) {
            // Scales back about the same pivot: a scale of 6 is multiplied by 5/6, giving 5.
            zoomMatrix.postScale(MAX_SCALE / scale, MAX_SCALE / scale, midX, midY);
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(zoomMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        zoomMatrix.postTranslate(shift(rect.left, rect.right, viewWidth), shift(rect.top, rect.bottom, viewHeight));
    }

    /**
     * Returns the offset along one axis. An image no longer than size is centred: start 100, end
     * 500, size 1000 gives 200, so it spans 300..700. A longer image is pulled back to close a
     * gap: start -800, end 700 gives 300, so it ends at 1000.
     */
    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!ready) {
            // Returning false leaves the events to the view's other handling.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(zoomMatrix);
                startX = event.getX();
                startY = event.getY();
                mode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    startDistance = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                    // At 10 px or less apart, a tiny finger movement would give a large ratio, so
                    // the mode stays as it was.
                    if (startDistance > 10f) {
                        savedMatrix.set(zoomMatrix);
                        midX = (event.getX(0) + event.getX(1)) / 2f;
                        midY = (event.getY(0) + event.getY(1)) / 2f;
                        mode = MODE_ZOOM;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    zoomMatrix.set(savedMatrix);
                    // The offset is measured from the gesture's reference point, not from the last
                    // event.
                    zoomMatrix.postTranslate(event.getX() - startX, event.getY() - startY);
                    limit();
                    apply();
                } else if (mode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    // Ratio of the current spread to the starting spread: e.g. 200 px growing to
                    // 300 px zooms savedMatrix by 1.5. startDistance exceeds 10 in this mode, so
                    // there is no division by zero.
                    float scale = (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) / startDistance;
                    zoomMatrix.set(savedMatrix);
                    zoomMatrix.postScale(scale, scale, midX, midY);
                    limit();
                    apply();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The finger that stays becomes the new drag origin and the current zoom the new
                // base, so the image does not jump when a pinch turns into a drag.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                savedMatrix.set(zoomMatrix);
                startX = event.getX(remaining);
                startY = event.getY(remaining);
                mode = MODE_DRAG;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Consuming every event keeps the later moves and ups of the gesture coming to this
        // listener.
        return true;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of width or height re-places the image; a move of the view does not.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
