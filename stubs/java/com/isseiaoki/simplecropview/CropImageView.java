// Stand-in for SimpleCropView's CropImageView: shows the image with a crop frame centred at the
// mode's ratio, as large as fits (FREE: the whole image); getCroppedBitmap returns that region.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;

public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private CropMode cropMode = CropMode.SQUARE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private int frameColor = 0xffffffff;
    private int handleColor = 0xffffffff;
    private int guideColor = 0xaaffffff;
    private final Paint paint = new Paint();

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_4_3(4, 3), RATIO_16_9(16, 9), RATIO_3_4(3, 4), RATIO_9_16(9, 16);

        final int w;
        final int h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    /**
     * Unlike the library, which loads in the background, this decodes on the calling thread and
     * calls back before returning.
     */
    public void startLoad(Uri uri, LoadCallback callback) {
        try {
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(in);
            in.close();
            if (decoded == null) {
                callback.onError();
                return;
            }
            bitmap = decoded;
            setImageBitmap(decoded);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError();
        }
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect r = frame();
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    // The frame in image pixels.
    private Rect frame() {
        // Unlike the library, the frame cannot be dragged or resized. For example, a 400 x 300
        // image at RATIO_16_9 gives 3600 < 4800, so fh = 400 * 9 / 16 = 225 and the frame is 400 x
        // 225 at top 37.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int fw = w;
        int fh = h;
        if (cropMode != CropMode.FREE) {
            if ((long) w * cropMode.h >= (long) h * cropMode.w) {
                fw = h * cropMode.w / cropMode.h;
            } else {
                fh = w * cropMode.h / cropMode.w;
            }
        }
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF f = new RectF(frame());
        getImageMatrix().mapRect(f);
        f.offset(getPaddingLeft(), getPaddingTop());
        float d = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * d);
        paint.setColor(frameColor);
        canvas.drawRect(f, paint);
        // There is no touch handling here, so with SHOW_ON_TOUCH the guides and handles are never
        // drawn, whereas the library shows them while the frame is touched.
        if (guideShowMode == ShowMode.SHOW_ALWAYS) {
            paint.setStrokeWidth(d);
            paint.setColor(guideColor);
            for (int k = 1; k < 3; k++) {
                float x = f.left + f.width() * k / 3;
                float y = f.top + f.height() * k / 3;
                canvas.drawLine(x, f.top, x, f.bottom, paint);
                canvas.drawLine(f.left, y, f.right, y, paint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS) {
            float s = 6 * d;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            canvas.drawCircle(f.left, f.top, s, paint);
            canvas.drawCircle(f.right, f.top, s, paint);
            canvas.drawCircle(f.left, f.bottom, s, paint);
            canvas.drawCircle(f.right, f.bottom, s, paint);
        }
    }
}
