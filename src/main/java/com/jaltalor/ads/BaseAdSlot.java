package com.jaltalor.ads;

import android.view.ViewGroup;

import com.StringDecoder;
import com.jaltalor.appkit.HandlerQueue;
import com.jaltalor.appkit.Logger;
import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad slot: one ad unit of a placement, loaded, shown, reset and expired.
 */
public abstract class BaseAdSlot {
    public static HandlerQueue mainHandler;
    // When each placement last ran out of ads
    public static Map<String, Long> lastClosedTimes = new HashMap<>();

    public String placementKey;
    public String unitId;
    public String extraInfo;
    protected AdCallback callback;
    // loadState: 0 idle, 1 loading, 2 loaded, 3 failed
    protected int loadState;
    protected boolean loaded;
    protected boolean showing;
    protected long cacheDurationMillis;
    protected long loadedAtMillis;
    protected long lastLoadAttemptMillis;
    // A load under way holds off the next one for this long
    protected long minIntervalMillis = 5000L;
    // A show that came while a load was under way: that load shows the ad to callback, or tells it the error
    protected boolean showPending;
    // The ad loaded through the SDK, then the one showing until reset
    private MMAd loadedAd;
    private MMAd shownAd;

    public static void recordShow(String info) {
        Logger.info(info);
    }

    public void load() {
        if (isReady()) {
            Logger.trace(StringDecoder.decode(new byte[]{}, "") + unitId);
            return;
        }
        loadAd(false, null);
    }

    // A slot that cannot load ahead only hands on whether it is ready.
    protected void loadAd(boolean showWhenLoaded, AdCallback externalCallback) {
        handleResult(isReady(), externalCallback);
    }

    public abstract void show(AdCallback callback);

    public void reset() {
        showing = false;
        loadState = 0;
        if (shownAd != null) {
            shownAd.destroy();
            shownAd = null;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isReady() {
        if (isExpired()) {
            loaded = false;
        }
        return loaded;
    }

    public boolean isExpired() {
        return loadedAtMillis > 0 && System.currentTimeMillis() - loadedAtMillis > cacheDurationMillis;
    }

    public void logStatus() {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placementKey + StringDecoder.decode(new byte[]{}, "") + unitId
                + StringDecoder.decode(new byte[]{}, "") + loadState);
    }

    protected void handleResult(boolean ready, AdCallback callback) {
        if (ready) show(callback);
    }

    // Loads through the SDK unless a load is under way; one older than minIntervalMillis counts as lost.
    protected void loadWith(MMAdLoader loader, MMAdConfig adConfig, boolean showWhenLoaded, AdCallback externalCallback) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastLoadAttemptMillis > minIntervalMillis) {
            loadState = 0;
        }
        if (loadState == 1) {
            Logger.trace(StringDecoder.decode(new byte[]{}, "") + unitId);
            showPending |= showWhenLoaded;
            return;
        }
        lastLoadAttemptMillis = currentTime;
        loadState = 1;
        loader.onCreate();
        loader.load(adConfig, new MMAdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(MMAd ad) {
                Logger.debug(StringDecoder.decode(new byte[]{}, "") + unitId);
                loadState = 2;
                loadedAd = ad;
                loaded = true;
                loadedAtMillis = System.currentTimeMillis();
                AdLoader.reportEvent(unitId, 1);
                if (externalCallback != null) {
                    mainHandler.post(externalCallback::onSuccess);
                }
                if (showWhenLoaded) {
                    mainHandler.post(() -> show(externalCallback));
                } else if (showPending) {
                    mainHandler.post(() -> show(callback));
                }
                showPending = false;
            }

            @Override
            public void onAdLoadError(MMAdError mmAdError) {
                Logger.debug(StringDecoder.decode(new byte[]{}, "") + mmAdError);
                loadState = 3;
                loaded = false;
                AdLoader.reportEventWithTag(unitId, 2, mmAdError.toString());
                if (externalCallback != null) {
                    mainHandler.post(() -> externalCallback.onFailure(mmAdError.errorCode, mmAdError.errorMessage));
                }
                if (showPending && !showWhenLoaded && callback != null) {
                    mainHandler.post(() -> callback.onFailure(mmAdError.errorCode, mmAdError.errorMessage));
                }
                showPending = false;
            }
        });
    }

    // Shows the loaded ad in the container, or over the activity without one; with none ready, loads it to show.
    protected void showIn(ViewGroup container, AdCallback adCallback) {
        callback = adCallback;
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placementKey + StringDecoder.decode(new byte[]{}, "") + unitId);
        if (loadedAd == null || !isReady()) {
            loadAd(true, adCallback);
            return;
        }
        shownAd = loadedAd;
        loadedAd = null;
        shownAd.setInteractionListener(new MMAd.AdInteractionListener() {
            @Override
            public void onAdShown() {
                recordShow(StringDecoder.decode(new byte[]{}, "") + placementKey);
                loaded = false;
                showing = true;
                AdLoader.reportEvent(unitId, 3);
                if (callback != null) {
                    mainHandler.post(callback::onExposed);
                }
            }

            @Override
            public void onAdClicked() {
                AdLoader.reportEvent(unitId, 4);
                if (callback != null) {
                    mainHandler.post(callback::onClicked);
                }
            }

            @Override
            public void onAdClosed() {
                showing = false;
                mainHandler.post(BaseAdSlot.this::reset);
                AdLoader.reportEvent(unitId, 5);
                if (callback != null) {
                    mainHandler.post(callback::onClosed);
                }
            }
        });
        shownAd.show(container);
    }
}
