package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Xiaomi's ad mediation SDK (an ad service, not rebuilt): loads an ad of one kind.
 * A load fills on the main looper while the activity it was handed lives, and fails when that
 * activity is finishing or destroyed. Each kind's ad is a placeholder of its own colour.
 */
public class MMAdLoader {
    public static final int ERROR_NO_ACTIVITY = 1001;

    public interface AdLoadListener {
        void onAdLoaded(MMAd ad);

        void onAdLoadError(MMAdError error);
    }

    private final Context context;
    private final int color;

    protected MMAdLoader(Context context, String unitId, int color) {
        this.context = context;
        this.color = color;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, AdLoadListener listener) {
        Activity activity = context instanceof Activity ? (Activity) context : config.activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                listener.onAdLoaded(new MMAd(activity, color, config.viewWidth, config.viewHeight));
            } else {
                listener.onAdLoadError(new MMAdError(ERROR_NO_ACTIVITY, "activity finishing or destroyed"));
            }
        });
    }
}
