package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.filter;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour-matrix filters for the adjust bar. Values run from -100 to 100 and 0 leaves the pixels
 * unchanged.
 */
public final class ColorFilters {

    private ColorFilters() {
    }

    /** Adds up to +-128 to red, green and blue. */
    public static ColorFilter brightness(int value) {
        float offset = 128f * value / 100f;
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** Spreads the channels away from mid-grey by 0 (flat grey) to 2 times. */
    public static ColorFilter contrast(int value) {
        float scale = 1f + value / 100f;
        float offset = 128f * (1f - scale);
        return new ColorMatrixColorFilter(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** From grey (-100) to twice the saturation (100). */
    public static ColorFilter saturation(int value) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(1f + value / 100f);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    /** Multiplies the channels by 2 to the power value / 100 (half to double the light). */
    public static ColorFilter exposure(float value) {
        float scale = (float) Math.pow(2, value / 100f);
        return new ColorMatrixColorFilter(new float[]{
                scale, 0, 0, 0, 0,
                0, scale, 0, 0, 0,
                0, 0, scale, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Turns the hue by value * 1.8 degrees (-180 to 180), keeping the luminance. */
    public static ColorFilter hue(float value) {
        double radians = Math.toRadians(value * 1.8f);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        return new ColorMatrixColorFilter(new float[]{
                lumR + cos * (1 - lumR) + sin * (-lumR), lumG + cos * (-lumG) + sin * (-lumG), lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                lumR + cos * (-lumR) + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB + cos * (-lumB) + sin * (-0.283f), 0, 0,
                lumR + cos * (-lumR) + sin * (-(1 - lumR)), lumG + cos * (-lumG) + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
    }

    /** Scales red, green and blue by the given colour (white leaves the pixels unchanged). */
    public static ColorFilter temperature(int red, int green, int blue) {
        return new ColorMatrixColorFilter(new float[]{
                red / 255f, 0, 0, 0, 0,
                0, green / 255f, 0, 0, 0,
                0, 0, blue / 255f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
