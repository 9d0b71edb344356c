/*
 * Pairs a text label with a selected flag, both public and mutable.
 */
package com.SyriZo.SelfieCamera.CuteApps.model;

public class LabeledFlag {
    public String label;
    public boolean selected;

    public LabeledFlag(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }
}
