package com.SyriZo.SelfieCamera.CuteApps.CommonDataUtils.stickerview.StaticUitls;

/**
 * A process-wide timer: start(long) starts it, isFinished() tells whether it allows (none started or run out).
 */
public class AdTimer {
    private static long endTime = 0L;

    public static boolean isFinished() {
        return System.currentTimeMillis() >= endTime;
    }

    public static void start(long ms) {
        endTime = System.currentTimeMillis() + ms;
    }
}
