// Stand-in for the colour picker library's colour-changed listener.
package com.d.a;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
