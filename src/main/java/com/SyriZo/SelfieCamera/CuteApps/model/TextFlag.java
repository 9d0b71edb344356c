/*
 * Holds a label and a selected flag, both public and freely reassignable.
 */
package com.SyriZo.SelfieCamera.CuteApps.model;

public class TextFlag {

    public String label;
    public boolean selected;

    public TextFlag(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }
}
