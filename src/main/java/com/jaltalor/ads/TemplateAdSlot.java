/*
 * Loads a native template ad with only deep links set and no size, and shows it in its container.
 * Through the one setVisibility helper, that container and the outer one, when not null, become
 * visible on show and invisible on reset. Subclasses such as FloatingTemplateAd reuse the
 * protected container.
 */
package com.jaltalor.ads;

import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.template.MMAdTemplate;

/**
 * A native template ad, shown in the secondary container; an outer container, when given, shows and
 * hides with it.
 */
public class TemplateAdSlot extends BaseAdSlot {
    protected final FrameLayout container;
    private final FrameLayout outerContainer;

    public TemplateAdSlot(String adCode, String id, long duration, FrameLayout view, FrameLayout outerView) {
        placementKey = adCode;
        unitId = id;
        cacheDurationMillis = duration;
        container = view;
        outerContainer = outerView;
    }

    @Override
    protected void loadAd(boolean showWhenLoaded, AdCallback externalCallback) {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        loadWith(new MMAdTemplate(AdManager.getInstance().getActivity(), unitId), adConfig, showWhenLoaded, externalCallback);
    }

    @Override
    public void show(AdCallback adCallback) {
        setVisibility(View.VISIBLE);
        showIn(container, adCallback);
    }

    @Override
    public void reset() {
        super.reset();
        setVisibility(View.INVISIBLE);
    }

    /**
     * Takes a View visibility constant; a null outer container is skipped, so a slot built without
     * one changes only its own container.
     */
    private void setVisibility(int visibility) {
        container.setVisibility(visibility);
        if (outerContainer != null) outerContainer.setVisibility(visibility);
    }
}
