package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdLoader;

/**
 * Stand-in for Xiaomi's ad mediation SDK (an ad service, not rebuilt): loads an interstitial (red),
 * as large as the config's view size.
 */
public class MMAdFullScreenInterstitial extends MMAdLoader {
    public MMAdFullScreenInterstitial(Context context, String unitId) {
        super(context, unitId, 0xFFC62828);
    }
}
