/*
 * Holds a label and selection flag; new instances start with null and false.
 */
package com.SyriZo.SelfieCamera.CuteApps.model;

public class TextOption {

    public String label;
    public boolean selected = false;

}
