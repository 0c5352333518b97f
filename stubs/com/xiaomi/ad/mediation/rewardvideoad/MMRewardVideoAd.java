package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for Xiaomi's ad mediation SDK (an ad service, not rebuilt): a loaded reward video, shown
 * over the activity. Closed with its Close button, it has played to its end: complete, reward, closed.
 */
public class MMRewardVideoAd {
    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdVideoSkipped(MMRewardVideoAd ad);
    }

    private final MMAd ad;

    MMRewardVideoAd(MMAd ad) {
        this.ad = ad;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        ad.setInteractionListener(new MMAd.AdInteractionListener() {
            @Override
            public void onAdShown() {
                listener.onAdShown(MMRewardVideoAd.this);
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked(MMRewardVideoAd.this);
            }

            @Override
            public void onAdClosed() {
                listener.onAdVideoComplete(MMRewardVideoAd.this);
                listener.onAdReward(MMRewardVideoAd.this, new MMAdReward());
                listener.onAdClosed(MMRewardVideoAd.this);
            }
        });
    }

    public void showAd(Activity activity) {
        ad.show(activity.findViewById(android.R.id.content));
    }

    public void destroy() {
        ad.destroy();
    }
}
