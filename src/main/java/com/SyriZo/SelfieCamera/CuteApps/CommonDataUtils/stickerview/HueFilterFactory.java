package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview;

import android.graphics.ColorFilter;

/**
 * The sticker editor's hue filter; the hue matrix itself is filter.ColorFilters.hue.
 */
public class HueFilterFactory {

    public static class ColorFilters {

        /** value from -100 to 100, 0 = unchanged. */
        public static ColorFilter adjustHue(float value) {
            return com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.filter.ColorFilters.hue(value);
        }
    }
}
