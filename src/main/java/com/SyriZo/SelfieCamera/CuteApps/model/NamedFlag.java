/*
 * Pairs a label with a selected flag, both set by the constructor.
 */
package com.SyriZo.SelfieCamera.CuteApps.model;

public class NamedFlag {

    public String label;
    public boolean selected;

    public NamedFlag(String label, boolean selected) {
        this.label = label;
        this.selected = selected;
    }

}
