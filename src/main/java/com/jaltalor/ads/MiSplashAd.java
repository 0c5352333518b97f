/*
 * Loads and shows a splash ad in a given FrameLayout through the Xiaomi mediation SDK, tracking
 * progress in the loadState, loaded and showing fields inherited from BaseAdSlot. show starts a
 * load unless one is still marked in progress, fills an MMAdConfig from the activity's screen size
 * and makes the container visible. The SDK then drives the listener, whose callbacks update those
 * fields, notify the AdCallback through mainHandler and, on error, click or dismissal, call reset.
 * reset hides and empties the container so the next show starts fresh, while isReady and isExpired
 * judge a loaded ad against its cache duration.
 */
package com.jaltalor.ads;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.appkit.Logger;
import com.jaltalor.game.App;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

public class MiSplashAd extends BaseAdSlot {
    private final FrameLayout container;
    protected MMAdSplash splashAd;

    /**
     * duration is the cache lifetime in milliseconds that isExpired compares against; if view is
     * null, show does nothing.
     */
    public MiSplashAd(String adCode, String id, long duration, FrameLayout view) {
        placementKey = adCode;
        unitId = id;
        cacheDurationMillis = duration;
        container = view;
    }

    @Override
    public void show(AdCallback adCallback) {
        callback = adCallback;
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placementKey + StringDecoder.decode(new byte[]{}, "") + unitId);
        if(container != null){
            long nowTime = System.currentTimeMillis();
            // A load that started more than minIntervalMillis ago is treated as over, so a load
            // whose callbacks never arrive cannot block later calls forever.
            if(nowTime - lastLoadAttemptMillis > minIntervalMillis) loadState = 0;
            // 1 = a load is already in progress
            if(loadState == 1) {
                Logger.error(StringDecoder.decode(new byte[]{}, ""));
                return;
            }
            // The attempt time and in-progress state are set before the SDK call, so a second show
            // within minIntervalMillis is rejected.
            lastLoadAttemptMillis = nowTime;
            loadState = 1;
            DisplayMetrics dm = AdManager.getInstance().getActivity().getResources().getDisplayMetrics();
            MMAdConfig config = new MMAdConfig();
            config.supportDeeplink = true;
            config.imageHeight = dm.heightPixels;
            config.imageWidth = dm.widthPixels;
            // The SDK gives up on the splash after 5 * 1000 = 5000 milliseconds.
            config.splashAdTimeOut = 5 * 1000;
            config.setSplashActivity(AdManager.getInstance().getActivity());
            config.setSplashContainer(container);
            // reset turns the container INVISIBLE again after an error, click or dismissal.
            container.setVisibility(View.VISIBLE);
            splashAd = new MMAdSplash(App.getInstance(), unitId);
            splashAd.onCreate();
            splashAd.load(config, new MMAdSplash.SplashAdInteractionListener() {
                @Override
                public void onAdSkip() {
                    Logger.info(StringDecoder.decode(new byte[]{}, ""));
                    // Uses the adCallback passed to this show call and calls it directly, leaving
                    // the state fields and the container untouched.
                    if(adCallback != null){
                        adCallback.onClosed();
                    }
                }

                @Override
                public void onError(MMAdError mmAdError) {
                    Logger.error(StringDecoder.decode(new byte[]{}, "") + mmAdError.errorMessage);
                    // reset sets loadState to 0, which is then overwritten with 3 to mark the
                    // failure; a new show is still allowed because only 1 blocks it.
                    reset();
                    loaded = false;
                    loadState = 3;
                    if(callback != null) mainHandler.post(() -> callback.onFailure(mmAdError.errorCode, mmAdError.errorMessage));
                }

                @Override
                public void onAdShow() {
                    Logger.info(StringDecoder.decode(new byte[]{}, ""));
                    BaseAdSlot.recordShow(StringDecoder.decode(new byte[]{}, "") + placementKey);
                    // isShowing reports true from here until a click, dismissal or reset.
                    showing = true;
                    if(callback != null) mainHandler.post(this::notifyShown);
                }

                private void notifyShown() {
                    callback.onExposed();
                }

                @Override
                public void onAdClicked() {
                    Logger.info(StringDecoder.decode(new byte[]{}, ""));
                    loaded = false;
                    showing = false;
                    // The reset is posted and reportEvent is sent even when no callback is set.
                    mainHandler.post(this::notifyClicked);

                    AdLoader.reportEvent(unitId, 4);
                }

                private void notifyClicked() {
                    reset();
                }

                @Override
                public void onAdDismissed() {
                    Logger.error(StringDecoder.decode(new byte[]{}, ""));
                    loaded = false;
                    showing = false;
                    // onClosed is posted before reset, so on a handler that runs posts in order
                    // the callback fires before the container is cleared.
                    if(callback != null) mainHandler.post(this::notifyDismissed);
                    mainHandler.post(this::notifyFinished);

                    AdLoader.reportEvent(unitId, 5);
                }

                private void notifyDismissed() {
                    callback.onClosed();
                }

                private void notifyFinished() {
                    reset();
                }
            });
        }
    }

    @Override
    public void logStatus() {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placementKey + StringDecoder.decode(new byte[]{}, "") + unitId);
    }

    @Override
    protected void handleResult(boolean ready, AdCallback callback) {
        Logger.info(StringDecoder.decode(new byte[]{}, "") + placementKey + StringDecoder.decode(new byte[]{}, "") + unitId);
        // A true result goes straight to show, which loads and displays in one step.
        if(ready) show(callback);
    }

    @Override
    public void reset() {
        // Clearing loadState lets show start a new load at once instead of waiting out
        // minIntervalMillis.
        loadState = 0;
        showing = false;
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /** 是否已过期 */
    public boolean isExpired() {
        long nowTime = System.currentTimeMillis();
        // With cacheDurationMillis 30000 and a load 31000 ms ago this returns true; a
        // loadedAtMillis of 0 never expires.
        if(loadedAtMillis > 0 && nowTime - loadedAtMillis > cacheDurationMillis) {
            Logger.error(StringDecoder.decode(new byte[]{}, "") + unitId);
            return true;
        }
        return false;
    }

    /** 是否就绪 */
    @Override
    public boolean isReady(){
        // Expiry clears loaded, so the slot stays not ready until loaded is set true again.
        if(isExpired()) loaded = false;
        return loaded;
    }
}
