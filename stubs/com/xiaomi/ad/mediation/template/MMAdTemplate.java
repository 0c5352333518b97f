package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdLoader;

/**
 * Stand-in for Xiaomi's ad mediation SDK (an ad service, not rebuilt): loads a template ad (purple).
 */
public class MMAdTemplate extends MMAdLoader {
    public MMAdTemplate(Context context, String unitId) {
        super(context, unitId, 0xFF6A1B9A);
    }
}
