package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

/**
 * Stand-in for Xiaomi's ad mediation SDK (an ad service, not rebuilt): loads a reward video (green).
 */
public class MMAdRewardVideo extends MMAdLoader {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String unitId) {
        super(context, unitId, 0xFF2E7D32);
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        load(config, new AdLoadListener() {
            @Override
            public void onAdLoaded(MMAd ad) {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd(ad));
            }

            @Override
            public void onAdLoadError(MMAdError error) {
                listener.onRewardVideoAdLoadError(error);
            }
        });
    }
}
