// Stand-in for the colour picker library's colour-selected listener.
package com.d.a;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
