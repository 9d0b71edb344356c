package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.model;

/**
 * A saved image; Gson turns it to and from JSON between MyWorksActivity and ImageViewsActivity.
 */
public class FrameData {
    public String path;
}
