/*
 * Loads a banner sized from BannerConfig and shows it in the container given to the constructor.
 * show makes that container visible before showIn runs, and reset hides it after the base reset
 * destroys the shown ad. The container therefore stays visible while a banner shows or loads in
 * order to show.
 */
package com.jaltalor.ads;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.bannerad.MMAdBanner;

/**
 * A banner, shown in the popup container at BannerConfig's size.
 */
public class MiBannerAd extends BaseAdSlot {
    private final FrameLayout container;

    public MiBannerAd(String adCode, String id, long duration, FrameLayout view) {
        placementKey = adCode;
        unitId = id;
        cacheDurationMillis = duration;
        container = view;
    }

    @Override
    protected void loadAd(boolean showWhenLoaded, AdCallback externalCallback) {
        DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // BannerConfig's width and height are divided by density as pixels, giving the dp the SDK
        // is asked for.
        adConfig.viewWidth = (int) (AdSwitches.BannerConfig.getBannerWidth() / metrics.density);
        adConfig.viewHeight = (int) (AdSwitches.BannerConfig.getBannerHeight() / metrics.density);
        loadWith(new MMAdBanner(AdManager.getInstance().getActivity(), unitId), adConfig, showWhenLoaded, externalCallback);
    }

    @Override
    public void show(AdCallback adCallback) {
        container.setVisibility(View.VISIBLE);
        showIn(container, adCallback);
    }

    @Override
    public void reset() {
        super.reset();
        container.setVisibility(View.INVISIBLE);
    }
}
