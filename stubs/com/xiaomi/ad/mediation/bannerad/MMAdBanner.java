package com.xiaomi.ad.mediation.bannerad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdLoader;

/**
 * Stand-in for Xiaomi's ad mediation SDK (an ad service, not rebuilt): loads a banner (amber).
 */
public class MMAdBanner extends MMAdLoader {
    public MMAdBanner(Context context, String unitId) {
        super(context, unitId, 0xFFF9A825);
    }
}
