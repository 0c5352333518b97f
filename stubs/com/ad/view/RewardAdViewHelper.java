package com.ad.view;

/**
 * Stand-in for an outside helper (not served): the flag that a reward ad's overlay is up, and
 * closeOverlay(), which takes it down.
 */
public class RewardAdViewHelper {
    public static boolean adReady;

    public static void closeOverlay() {
        adReady = false;
    }
}
