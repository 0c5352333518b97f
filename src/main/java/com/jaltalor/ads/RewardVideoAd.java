/*
 * Wraps one mediation SDK reward video unit behind the BaseAdSlot contract: load() throttles and
 * preloads, show() either plays a cached ad or starts a load that plays it on success, and
 * isReady() gates both on an expiry window. State shared with the SDK listeners lives in
 * loadState, loaded, showing, showPending and callback, so a show request that arrives during an
 * in-flight load is served by that load's listener. Caller AdCallback methods are posted through
 * mainHandler rather than called directly inside SDK listeners, and game-side effects go through
 * App, AdManager and AdLoader.
 */
package com.jaltalor.ads;

import android.util.DisplayMetrics;

import com.StringDecoder;
import com.ad.view.RewardAdViewHelper;
import com.jaltalor.game.App;
import com.jaltalor.appkit.Logger;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

public class RewardVideoAd extends BaseAdSlot{
    /**
     * Most recently loaded SDK ad; null until a load succeeds, and destroyed before each new
     * loadAd replaces it.
     */
    private MMRewardVideoAd rewardVideoAd;

    /**
     * cacheDurationMillis is the age after which isExpired treats a loaded ad as stale.
     */
    public RewardVideoAd(String placementKey, String unitId, long cacheDurationMillis) {
        this.placementKey = placementKey;
        this.unitId = unitId;
        this.cacheDurationMillis = cacheDurationMillis;
    }

    @Override
    public void load() {
        Logger.info(StringDecoder.decode(new byte[]{}, "")+ placementKey +StringDecoder.decode(new byte[]{}, "")+ unitId);

        long currentTime = System.currentTimeMillis();
        // Throttle shared with loadAd: for example, if minIntervalMillis were 5000, a call 2000 ms
        // after the last attempt returns here without loading.
        if (currentTime - lastLoadAttemptMillis < minIntervalMillis) {
            Logger.warn(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        if (isReady()) {
            Logger.trace(StringDecoder.decode(new byte[]{}, "")+ unitId);
            return;
        }

        // Clears failed or stale state and the previous show callback, so this preload cannot
        // replay an earlier caller's show; stamping the attempt time here means loadAd's
        // stale-loading check then sees zero elapsed time.
        loadState = 0;
        lastLoadAttemptMillis = currentTime;
        loaded = false;
        callback = null;

        Logger.trace(StringDecoder.decode(new byte[]{}, "")+ unitId);

        loadAd(false, null);
    }

    @Override
    protected void loadAd(boolean showWhenLoaded, AdCallback externalCallback) {
        Logger.info(StringDecoder.decode(new byte[]{}, "")+ placementKey +StringDecoder.decode(new byte[]{}, "")+ unitId);

        long currentTime = System.currentTimeMillis();
        // A load still marked loading after more than minIntervalMillis is treated as lost, so a
        // listener that never fired cannot block loads indefinitely.
        if (currentTime - lastLoadAttemptMillis > minIntervalMillis) {
            loadState = 0;
        }

        // loadState: 0 idle, 1 loading, 2 loaded, 3 failed
        if (loadState == 1) {
            Logger.trace(StringDecoder.decode(new byte[]{}, ""));
            // Joins the in-flight load: its listener captured its own showWhenLoaded at start, so
            // it later uses the callback field that show() stored and plays the ad via
            // showPending.
            showPending |= showWhenLoaded;
            return;
        }

        lastLoadAttemptMillis = currentTime;

        // The old ad is destroyed before replacement so only one SDK ad object is held at a time.
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }

        DisplayMetrics metrics = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        float density = metrics.density;

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Sizes are in dp: for example, 1080x2400 px at density 3.0 gives 360x800, with the int
        // cast truncating any fraction.
        adConfig.imageWidth = adConfig.viewWidth = (int) (screenWidth / density);
        adConfig.imageHeight = adConfig.viewHeight  = (int) (screenHeight / density);
        adConfig.rewardCount = 200;
        adConfig.rewardName = StringDecoder.decode(new byte[]{}, "");
        adConfig.userId = AdSwitches.cachedAdId;
        adConfig.setRewardVideoActivity(AdManager.getInstance().getActivity());

        // Marked loading before the SDK call so any show or load arriving meanwhile takes the join
        // path above.
        loadState = 1;
        MMAdRewardVideo rewardVideoAdLoader = new MMAdRewardVideo(AdManager.getInstance().getActivity(), unitId);
        rewardVideoAdLoader.onCreate();
        rewardVideoAdLoader.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));

                loadState = 2;
                rewardVideoAd = mmRewardVideoAd;
                loaded = true;
                loadedAtMillis = System.currentTimeMillis();

                AdLoader.reportEvent(unitId, 1);

                // The loader's own caller hears onSuccess first; then the ad is shown either for
                // this request or for a show() that arrived while loading, never both.
                if (externalCallback != null) {
                    mainHandler.post(externalCallback::onSuccess);
                }

                if (showWhenLoaded) {
                    mainHandler.post(() -> show(externalCallback));
                } else if (showPending) {
                    mainHandler.post(() -> show(callback));
                }
                // Cleared so a later load does not inherit a pending show.
                showPending = false;
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Logger.debug(StringDecoder.decode(new byte[]{}, "")+ mmAdError);

                loadState = 3;
                loaded = false;

                AdLoader.reportEventWithTag(unitId, 2, mmAdError.toString());

                if (externalCallback != null) {
                    mainHandler.post(() -> externalCallback.onFailure(
                            mmAdError.errorCode, mmAdError.errorMessage));
                }
                // Only notifies the joined show's callback when this load was not itself started
                // by show, since that caller already got onFailure through externalCallback.
                if (showPending && !showWhenLoaded && callback != null) {
                    mainHandler.post(() -> callback.onFailure(mmAdError.errorCode, mmAdError.errorMessage));
                }
                showPending = false;
            }
        });
    }

    @Override
    public boolean isReady() {
        // Expiry clears loaded as a side effect, which forces show() into a fresh load instead of
        // playing an aged ad.
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // loadedAtMillis of 0 means nothing has loaded yet, so it never counts as expired; with
        // cacheDurationMillis 1800000, an ad loaded 1800001 ms ago is expired.
        if (loadedAtMillis > 0
                && now - loadedAtMillis > cacheDurationMillis) {
            Logger.debug(StringDecoder.decode(new byte[]{}, "")+ unitId);
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        // Returning loadState to 0 lets the next loadAd start at once instead of joining a load
        // that is no longer running.
        showing = false;
        loadState = 0;
    }

    @Override
    public void show(AdCallback callback) {
        // Stored before any branch so both the pending-load path and the interaction listener
        // report to this caller.
        this.callback = callback;

        Logger.info(StringDecoder.decode(new byte[]{}, "")+ placementKey +StringDecoder.decode(new byte[]{}, "")+ unitId);

        // A missing ad and one that is not ready, including an expired one, both fall back to
        // loading with showWhenLoaded true, so the ad plays when the listener receives it.
        if (rewardVideoAd == null) {
            loadAd(true, callback);
            return;
        }

        if (!isReady()) {
            loadAd(true, callback);
            return;
        }

        // A fresh listener is installed on every show; its notify methods read whichever callback
        // the field holds when the event fires.
        rewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                BaseAdSlot.recordShow(StringDecoder.decode(new byte[]{}, "")+ placementKey);

                // The ad is consumed once displayed, so isReady reports false until another load
                // succeeds.
                loaded = false;
                showing = true;

                AdLoader.reportEvent(unitId, 3);

                if (RewardVideoAd.this.callback != null) {
                    mainHandler.post(this::notifyShown);
                }
            }

            private void notifyShown() {
                RewardVideoAd.this.callback.onExposed();
            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));

                AdLoader.reportEvent(unitId, 4);

                if (RewardVideoAd.this.callback != null) {
                    mainHandler.post(this::notifyClicked);
                }

                RewardAdViewHelper.adReady = false;
                // When App's returnToMain flag is set, restoreApp runs on mainHandler 500 ms after
                // the click.
                if (App.getInstance().returnToMain) {
                    mainHandler.postDelayed(() -> restoreApp(), 500L);
                }
                AdManager.getInstance().onAdTick();
            }

            private void notifyClicked() {
                RewardVideoAd.this.callback.onClicked();
            }

            private void restoreApp() {
                App.getInstance().returnToMain = false;
                App.getInstance().startMainActivity();
                RewardAdViewHelper.closeOverlay();
            }

            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));

                // Playback errors mark the slot unloaded, then AdManager is told to run its next
                // pending action.
                loaded = false;

                AdLoader.reportEventWithTag(unitId, 2, mmAdError.toString());

                if (RewardVideoAd.this.callback != null) {
                    mainHandler.post(() -> notifyError(mmAdError));
                }
                AdManager.getInstance().processPendingAction();
            }

            private void notifyError(MMAdError mmAdError) {
                RewardVideoAd.this.callback.onFailure(mmAdError.errorCode, mmAdError.errorMessage);
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                Logger.info(StringDecoder.decode(new byte[]{}, ""));
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                Logger.info(StringDecoder.decode(new byte[]{}, ""));

                showing = false;
                loaded = false;

                // Reset is posted so showing and loadState return to idle on mainHandler, after
                // which a new load can start.
                mainHandler.post(this::resetAfterClose);

                AdLoader.reportEvent(unitId, 5);

                if (RewardVideoAd.this.callback != null) {
                    mainHandler.post(this::notifyClosed);
                }
                AdManager.getInstance().onAdTick();
            }

            private void resetAfterClose() {
                reset();
            }

            private void notifyClosed() {
                RewardVideoAd.this.callback.onClosed();
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward mmAdReward) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                loaded = false;
                mainHandler.post(this::resetAfterReward);

                // The reward is applied in App directly from this listener, not through the
                // caller's AdCallback.
                App.getInstance().setData(200, 0);
            }

            private void resetAfterReward() {
                reset();
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                Logger.debug(StringDecoder.decode(new byte[]{}, ""));
                // A skip also consumes the ad and posts a reset, like a reward or a close.
                loaded = false;
                mainHandler.post(this::resetAfterSkip);
            }

            private void resetAfterSkip() {
                reset();
            }
        });

        rewardVideoAd.showAd(AdManager.getInstance().getActivity());
        // Set right after showAd, ahead of onAdShown, which sets it again.
        showing = true;
    }
}
