/*
 * Shows a template ad in its own FrameLayout. On first use, show adds that layout over the
 * activity's content at the floating gravity, and reset removes it again, so each show after a
 * reset attaches it anew.
 */
package com.jaltalor.ads;

import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A template ad in a floating view over the game, at FloatPosition's gravity.
 */
public class FloatingTemplateAd extends TemplateAdSlot {
    public FloatingTemplateAd(String adCode, String id, long duration) {
        super(adCode, id, duration, new FrameLayout(AdManager.getInstance().getActivity()), null);
    }

    @Override
    public void show(AdCallback adCallback) {
        // Adding a view that already has a parent throws, so the container is attached only while
        // it is detached.
        if (container.getParent() == null) {
            AdManager.getInstance().getActivity().addContentView(container, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    AdSwitches.FloatPosition.floatingGravity.gravity));
        }
        super.show(adCallback);
    }

    @Override
    public void reset() {
        super.reset();
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }
}
