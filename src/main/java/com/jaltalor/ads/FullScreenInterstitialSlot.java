/*
 * Loads an interstitial through the SDK's full-screen loader, sized in dp from the activity's
 * display. It shows the ad with no container, so showIn hands it to the SDK to show over the
 * activity.
 */
package com.jaltalor.ads;

import android.util.DisplayMetrics;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;

/**
 * An interstitial over the activity: full-screen, or half the screen's height.
 */
public class FullScreenInterstitialSlot extends BaseAdSlot {
    private final boolean fullScreen;

    public FullScreenInterstitialSlot(String adCode, String id, long duration, boolean isFullScreen) {
        placementKey = adCode;
        unitId = id;
        cacheDurationMillis = duration;
        fullScreen = isFullScreen;
    }

    @Override
    protected void loadAd(boolean showWhenLoaded, AdCallback externalCallback) {
        DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Pixels over density give dp: a 1080-pixel-wide screen at density 3.0 asks for 360. The
        // half-height case halves the pixels before dividing, so 1920 pixels become 960 and then
        // 320.
        adConfig.viewWidth = (int) (metrics.widthPixels / metrics.density);
        adConfig.viewHeight = (int) ((fullScreen ? metrics.heightPixels : metrics.heightPixels / 2) / metrics.density);
        loadWith(new MMAdFullScreenInterstitial(AdManager.getInstance().getActivity(), unitId), adConfig, showWhenLoaded, externalCallback);
    }

    @Override
    public void show(AdCallback adCallback) {
        showIn(null, adCallback);
    }
}
