/*
 * Keeps one bitmap and a Matrix that maps it onto this view; drawing, hit-testing and every
 * gesture read or change that matrix. place sets an initial centred matrix once the view has both
 * a size and a bitmap, and after that only gestures move it. A touch down picks a mode (delete,
 * handle, drag or none). savedMatrix snapshots the matrix at the start of the gesture, and each
 * move rebuilds the matrix from that snapshot plus the total change since then. The operation
 * listener hears of taps on the delete control and of each drag that starts on the bitmap.
 */
package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker on the canvas. The view fills its parent and draws its bitmap through a matrix: one
 * finger drags it, two fingers or the corner handle (bottom right) scale and rotate it. While in
 * edit it shows a frame, the delete control (top left) and the handle. Touches outside the bitmap
 * fall through to the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_PINCH = 2;
    private static final int MODE_HANDLE = 3;
    private static final int MODE_DELETE = 4;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Holds the matrix from the start of the current gesture; each move is applied to it afresh
     * rather than added step by step, so rounding errors do not build up.
     */
    private final Matrix savedMatrix = new Matrix();
    /**
     * Stays false until place has run for the current bitmap; setBitmap clears it so that a new
     * bitmap is centred again.
     */
    private boolean placed = false;
    private boolean inEdit = false;
    private OperationListener operationListener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float controlRadius;

    private int mode = MODE_NONE;
    private float startX, startY;
    /**
     * The fixed centre, in view coordinates, about which a pinch or handle gesture scales and
     * rotates.
     */
    private float pivotX, pivotY;
    /**
     * The distance and angle between the two reference points when the gesture began.
     */
    private float startDistance, startAngle;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        controlRadius = 14 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.parseColor("#E53935"));
        handlePaint.setColor(Color.parseColor("#1E88E5"));
        iconPaint.setStyle(Paint.Style.STROKE);
        iconPaint.setStrokeWidth(2 * density);
        iconPaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    // Centres the bitmap at half the smaller side of the view once the view has a size.
    private void place() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 1080x1920 view and a 400x200 bitmap give scale = 540 / 400 = 1.35, so the
        // bitmap draws at 540x270 and is moved to (270, 825).
        float scale = Math.min(getWidth(), getHeight()) / 2f
                / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Later size changes keep whatever position the user gave the sticker.
        if (!placed) {
            place();
        }
    }

    // Corners of the bitmap on the view: top left, top right, bottom right, bottom left.
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Covers a bitmap that was set before layout, when place had no size to work with.
        if (!placed) {
            place();
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            float[] corners = corners();
            Path path = new Path();
            path.moveTo(corners[0], corners[1]);
            path.lineTo(corners[2], corners[3]);
            path.lineTo(corners[4], corners[5]);
            path.lineTo(corners[6], corners[7]);
            path.close();
            canvas.drawPath(path, framePaint);

            float iconRadius = controlRadius * 0.4f;
            canvas.drawCircle(corners[0], corners[1], controlRadius, deletePaint);
            canvas.drawLine(corners[0] - iconRadius, corners[1] - iconRadius, corners[0] + iconRadius, corners[1] + iconRadius, iconPaint);
            canvas.drawLine(corners[0] - iconRadius, corners[1] + iconRadius, corners[0] + iconRadius, corners[1] - iconRadius, iconPaint);

            canvas.drawCircle(corners[4], corners[5], controlRadius, handlePaint);
            canvas.drawCircle(corners[4], corners[5], iconRadius, iconPaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // The touch target is 1.5 times the drawn circle (about 21dp), so touches slightly outside
        // the circle still count.
        return distance(x, y, px, py) <= controlRadius * 1.5f;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap pixels, which accounts for rotation too; a matrix with
        // no inverse, such as one scaled to zero, counts as a miss.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    // Scales and rotates from savedMatrix about the pivot, as (x1, y1)-(x2, y2) now stands to
    // where it stood at the start.
    private void scaleRotate(float x1, float y1, float x2, float y2) {
        // Avoids dividing by zero when the two reference points started at the same spot.
        if (startDistance <= 0) {
            return;
        }
        // For example, startDistance 100 and a current distance of 150 give scale 1.5, and an
        // angle that went from 0 to 30 degrees turns the sticker 30 degrees; both changes happen
        // about the pivot.
        float scale = distance(x1, y1, x2, y2) / startDistance;
        matrix.set(savedMatrix);
        matrix.postScale(scale, scale, pivotX, pivotY);
        matrix.postRotate(angle(x1, y1, x2, y2) - startAngle, pivotX, pivotY);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] corners = corners();
                // The controls are tested before the body, and only while in edit, so a tap on a
                // corner is not taken as a drag.
                if (inEdit && near(x, y, corners[0], corners[1])) {
                    mode = MODE_DELETE;
                } else if (inEdit && near(x, y, corners[4], corners[5])) {
                    mode = MODE_HANDLE;
                    savedMatrix.set(matrix);
                    // The pivot is the midpoint of the top-left to bottom-right diagonal, which is
                    // the bitmap's centre, so the handle scales and turns the sticker about that
                    // centre.
                    pivotX = (corners[0] + corners[4]) / 2f;
                    pivotY = (corners[1] + corners[5]) / 2f;
                    startDistance = distance(pivotX, pivotY, x, y);
                    startAngle = angle(pivotX, pivotY, x, y);
                } else if (onBitmap(x, y)) {
                    mode = MODE_DRAG;
                    savedMatrix.set(matrix);
                    startX = x;
                    startY = y;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    mode = MODE_NONE;
                    // Returning false leaves the gesture to the views below, since this view fills
                    // its parent.
                    return false;
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a drag into a pinch; a second finger during a handle or
                // delete gesture is ignored.
                if (mode == MODE_DRAG && event.getPointerCount() >= 2) {
                    mode = MODE_PINCH;
                    savedMatrix.set(matrix);
                    pivotX = (event.getX(0) + event.getX(1)) / 2f;
                    pivotY = (event.getY(0) + event.getY(1)) / 2f;
                    startDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    startAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the down point and applied to savedMatrix, not
                    // measured from the last move.
                    matrix.postTranslate(x - startX, y - startY);
                    invalidate();
                } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
                    scaleRotate(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                } else if (mode == MODE_HANDLE) {
                    scaleRotate(pivotX, pivotY, x, y);
                }
                // Moves are consumed only while a gesture is active.
                return mode != MODE_NONE;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_PINCH) {
                    // The finger left on the screen goes on dragging.
                    int remaining = event.getActionIndex() == 0 ? 1 : 0;
                    // The finger still down becomes the drag reference. After the other finger
                    // lifts, it is pointer index 0, which getX() reads in later moves, so the
                    // sticker does not jump.
                    mode = MODE_DRAG;
                    savedMatrix.set(matrix);
                    startX = event.getX(remaining);
                    startY = event.getY(remaining);
                }
                return true;
            case MotionEvent.ACTION_UP: {
                if (mode == MODE_DELETE) {
                    float[] corners = corners();
                    // Delete fires only if the finger is still near the control when it lifts, so
                    // sliding off the control cancels it.
                    if (near(x, y, corners[0], corners[1]) && operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                }
                mode = MODE_NONE;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps whatever matrix the last move left.
                mode = MODE_NONE;
                return true;
        }
        return mode != MODE_NONE;
    }
}
