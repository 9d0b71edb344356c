// Stand-in for the colour picker library's OK listener: the dialog, the chosen colour and the picked colours.
package com.d.a.a;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
