package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.model;

/**
 * The SPLASH_DATA JSON of the UPDATE_ACTION broadcast (read by MagicActivity with Gson).
 * status 1 or 2: service active, 3: expired; adsEnabled 1: ads on;
 * updateInfo.updateType 1: optional update, 2: forced update.
 */
public class SplashResponse {
    public int status;
    public int adsEnabled;
    public UpdateInfo updateInfo;

    public static class UpdateInfo {
        public int updateType;
        public int versionCode;
        public String message;
    }
}
