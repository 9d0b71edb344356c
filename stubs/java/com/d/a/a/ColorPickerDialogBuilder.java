// Stand-in for the colour picker library's dialog builder: a row of colour swatches in an AlertDialog.
// The density is the number of swatches; the wheel type is accepted and ignored, and so are the four show options
// a/b/c/d(boolean) and the colour option c(int), whose calls don't show which option each is.
package com.d.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerDialogBuilder {
    private final Context context;
    private String title;
    private int chosen;
    private int count = 10;
    private com.d.a.OnColorChangedListener changeListener;
    private com.d.a.OnColorSelectedListener selectListener;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        chosen = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(com.d.a.ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        count = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(com.d.a.OnColorChangedListener listener) {
        changeListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(com.d.a.OnColorSelectedListener listener) {
        selectListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder a(boolean show) {
        return this;
    }

    public ColorPickerDialogBuilder b(boolean show) {
        return this;
    }

    public ColorPickerDialogBuilder c(boolean show) {
        return this;
    }

    public ColorPickerDialogBuilder d(boolean show) {
        return this;
    }

    public ColorPickerDialogBuilder c(int color) {
        return this;
    }

    public AlertDialog build() {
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
                    // Here both listeners fire together on one tap with the same colour, whereas
                    // the library reports changes while the finger moves and the selection only
                    // when it lifts.
                    if (changeListener != null) {
                        changeListener.onColorChanged(color);
                    }
                    if (selectListener != null) {
                        selectListener.onColorSelected(color);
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
                            positiveListener.onClick(dialog, chosen, new Integer[]{chosen});
                        }
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
