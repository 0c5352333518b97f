package com.jaltalor.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.template.MMAdTemplate;

/**
 * A template ad in a floating view over the game, at FloatPosition's gravity.
 */
public class FloatingTemplateAd extends BaseAdSlot {
    private FrameLayout floatingView;

    public FloatingTemplateAd(String adCode, String id, long duration) {
        placementKey = adCode;
        unitId = id;
        cacheDurationMillis = duration;
    }

    @Override
    protected void loadAd(boolean showWhenLoaded, AdCallback externalCallback) {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        loadWith(new MMAdTemplate(AdManager.getInstance().getActivity(), unitId), adConfig, showWhenLoaded, externalCallback);
    }

    @Override
    public void show(AdCallback adCallback) {
        if (floatingView == null) {
            Activity activity = AdManager.getInstance().getActivity();
            floatingView = new FrameLayout(activity);
            activity.addContentView(floatingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, AdSwitches.FloatPosition.floatingGravity.gravity));
        }
        showIn(floatingView, adCallback);
    }

    @Override
    public void reset() {
        super.reset();
        if (floatingView != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
            floatingView = null;
        }
    }
}
