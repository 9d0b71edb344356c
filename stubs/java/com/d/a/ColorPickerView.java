// Stand-in for the colour picker library's wheel type (ColorPickerView.WHEEL_TYPE.FLOWER); the swatch dialog has one look.
package com.d.a;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
