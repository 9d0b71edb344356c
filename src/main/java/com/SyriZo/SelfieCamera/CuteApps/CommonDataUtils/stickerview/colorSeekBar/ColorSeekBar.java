/*
 * Draws a horizontal gradient bar with a round thumb and maps touches on it to a position from 0
 * to 100. That position is the only state. onDraw places the thumb from it, getColor interpolates
 * the gradient colour at it, and setColorBarPosition clamps it, redraws and reports it.
 * onSizeChanged must run before drawing or touch handling do anything useful, because it lays out
 * barRect and builds the gradient shader from the view's size.
 */
package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.colorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour bar for the temperature: cool blue at 0, white (no change) at 50, warm orange at 100.
 * The listener hears of every change of position, by touch or by setColorBarPosition.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChange(int colorBarPosition, int alphaBarPosition, int color);
    }

    /**
     * The colour stops are spread evenly along the bar, and getColor interpolates between the same
     * stops, so the thumb colour matches the gradient under it.
     */
    private static final int[] COLORS = {Color.rgb(120, 170, 255), Color.WHITE, Color.rgb(255, 170, 90)};
    private static final int MAX_POSITION = 100;

    private int colorBarPosition = MAX_POSITION / 2;
    private OnColorChangeListener onColorChangeListener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float barHeight;
    private final float thumbRadius;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = 6 * density;
        thumbRadius = 11 * density;
        thumbStrokePaint.setStyle(Paint.Style.STROKE);
        thumbStrokePaint.setStrokeWidth(2 * density);
        thumbStrokePaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener onColorChangeListener) {
        this.onColorChangeListener = onColorChangeListener;
    }

    public void setColorBarPosition(int position) {
        // Values outside 0..100 are clamped, and the listener is called even when the value did
        // not change.
        colorBarPosition = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
        if (onColorChangeListener != null) {
            int color = getColor();
            // Color.rgb gives an opaque colour, so the alpha reported is always 255.
            onColorChangeListener.onColorChange(colorBarPosition, Color.alpha(color), color);
        }
    }

    private int getColor() {
        // Position 75 gives scaledPosition 1.5, which is segment 1 (white to orange) at fraction
        // 0.5; green becomes 255 + (170 - 255) * 0.5 = 212.5, rounded to 213.
        float scaledPosition = colorBarPosition / (float) MAX_POSITION * (COLORS.length - 1);
        // At position 100 scaledPosition is 2.0; capping the segment at 1 keeps segment + 1 inside
        // the array and gives fraction 1, which is the last colour.
        int segment = Math.min((int) scaledPosition, COLORS.length - 2);
        float fraction = scaledPosition - segment;
        int from = COLORS[segment];
        int to = COLORS[segment + 1];
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for room for the full thumb diameter plus the bar (about 28dp) plus padding, and
        // lets resolveSize fit that to the parent's limit.
        int height = resolveSize((int) (thumbRadius * 2 + barHeight) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float centreY = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2f;
        // The bar is inset by the thumb radius at both ends, so a thumb centred at 0 or 100 is not
        // clipped.
        barRect.set(getPaddingLeft() + thumbRadius, centreY - barHeight / 2f,
                w - getPaddingRight() - thumbRadius, centreY + barHeight / 2f);
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(barRect, barHeight / 2f, barHeight / 2f, barPaint);
        float thumbX = barRect.left + barRect.width() * colorBarPosition / MAX_POSITION;
        thumbPaint.setColor(getColor());
        canvas.drawCircle(thumbX, barRect.centerY(), thumbRadius, thumbPaint);
        canvas.drawCircle(thumbX, barRect.centerY(), thumbRadius, thumbStrokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once the finger moves.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (barRect.width() > 0) {
                    // For example, with bar left 30, width 300 and a touch at x 180: (150 / 300) *
                    // 100 = 50.
                    int position = Math.round((event.getX() - barRect.left) / barRect.width() * MAX_POSITION);
                    position = Math.max(0, Math.min(MAX_POSITION, position));
                    // Only real changes notify, so a finger held still does not flood the
                    // listener.
                    if (position != colorBarPosition) {
                        setColorBarPosition(position);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel are consumed so that the whole gesture stays with this view.
                return true;
        }
        return super.onTouchEvent(event);
    }
}
