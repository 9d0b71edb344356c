package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls;

/**
 * Preference keys and request codes. The request codes are distinct from each other and from
 * the codes the screens use directly (111, 191, 292, 393, 444, 555, 9824).
 */
public class AppConstants {
    public static final String KEY_SHOW_ADS = "show_ads";
    public static final String KEY_SERVICE_EXPIRED = "service_expired";

    // Storage permission request codes (passed to AdBaseActivity.requestStoragePermissions).
    public static final int STORAGE_PERMISSION_REQUEST = 2001;
    public static final int STORAGE_PERMISSIONS = 2002;

    // SplashActivity's ideas, my works, camera and gallery actions.
    public static final int REQUEST_IDEAS = 1001;
    public static final int REQUEST_MY_WORKS = 1002;
    public static final int REQUEST_CAMERA = 1003;
    public static final int REQUEST_GALLERY = 1004;
}
