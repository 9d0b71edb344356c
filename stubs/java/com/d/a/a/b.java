// Stand-in for the colour picker library's dialog builder: a row of colour swatches in an AlertDialog.
// b(int) is the number of swatches; the wheel type and the show/colour options are accepted and ignored.
package com.d.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class b {
    private final Context context;
    private String title;
    private int chosen;
    private int count = 10;
    private com.d.a.d changeListener;
    private com.d.a.e selectListener;
    private String positiveText;
    private a positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    public b a(String title) {
        this.title = title;
        return this;
    }

    public b a(int initialColor) {
        chosen = initialColor;
        return this;
    }

    public b a(com.d.a.c_2.a wheelType) {
        return this;
    }

    public b b(int density) {
        count = density;
        return this;
    }

    public b a(com.d.a.d listener) {
        changeListener = listener;
        return this;
    }

    public b a(com.d.a.e listener) {
        selectListener = listener;
        return this;
    }

    public b a(String text, a listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public b a(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public b a(boolean show) {
        return this;
    }

    public b b(boolean show) {
        return this;
    }

    public b c(boolean show) {
        return this;
    }

    public b d(boolean show) {
        return this;
    }

    public b c(int color) {
        return this;
    }

    public AlertDialog a() {
        final LinearLayout row = new LinearLayout(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int k = 0; k < count; k++) {
            final int color = Color.HSVToColor(new float[]{k * 360f / count, 1f, 1f});
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen = color;
                    for (int j = 0; j < row.getChildCount(); j++) {
                        row.getChildAt(j).setAlpha(row.getChildAt(j) == v ? 1f : 0.4f);
                    }
                    if (changeListener != null) {
                        changeListener.a(color);
                    }
                    if (selectListener != null) {
                        selectListener.a(color);
                    }
                }
            });
            row.addView(swatch, new LinearLayout.LayoutParams(0, size, 1f));
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(row)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) {
                            positiveListener.a(dialog, chosen, new Integer[]{chosen});
                        }
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
