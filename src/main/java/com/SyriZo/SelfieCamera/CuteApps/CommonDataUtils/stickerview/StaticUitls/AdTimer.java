package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls;

/**
 * A process-wide timer: a(long) starts it, a() tells whether it allows (none started or run out).
 */
public class AdTimer {
    private static long endTime = 0L;

    public static boolean a() {
        return System.currentTimeMillis() >= endTime;
    }

    public static void a(long ms) {
        endTime = System.currentTimeMillis() + ms;
    }
}
