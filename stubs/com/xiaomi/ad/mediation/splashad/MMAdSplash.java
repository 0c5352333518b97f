/*
 * Loads a splash ad, then shows it in the config's container and relays shown, clicked and closed
 * to the listener; onAdSkip is never called.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

/**
 * Stand-in for Xiaomi's ad mediation SDK (an ad service, not rebuilt): a splash ad, loaded and shown
 * at once in the config's splash container (blue). Its Close button dismisses it.
 */
public class MMAdSplash extends MMAdLoader {
    public interface SplashAdInteractionListener {
        void onAdSkip();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    public MMAdSplash(Context context, String unitId) {
        super(context, unitId, 0xFF1565C0);
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        load(config, new AdLoadListener() {
            @Override
            public void onAdLoaded(MMAd ad) {
                ad.setInteractionListener(new MMAd.AdInteractionListener() {
                    @Override
                    public void onAdShown() {
                        listener.onAdShow();
                    }

                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        listener.onAdDismissed();
                    }
                });
                ad.show(config.container);
            }

            @Override
            public void onAdLoadError(MMAdError error) {
                listener.onError(error);
            }
        });
    }
}
