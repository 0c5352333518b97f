/*
 * Keeps one registry of ad slots keyed by unit ID and turns named placements into ordered show and
 * preload attempts over those slots. init or loadAds picks the ID set from a cached or fetched
 * response, then rebuilds the slots and the placementRules table. showSequence rotates a
 * placement's key list by a stored counter and joins it into one string. tryShowAt and
 * tryPreloadAt walk that string, moving to the next entry when a callback reports failure. The
 * chain methods and lifecycle hooks choose placements through AdSwitches flags, schedule some
 * steps on mHandler, and replay a queued action through processPendingAction.
 */
package com.jaltalor.ads;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.jaltalor.appkit.AppInfo;
import com.jaltalor.appkit.HandlerQueue;
import com.jaltalor.appkit.Logger;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.res.R;

/**
 * 广告管理类
 */
public class AdManager {
    /**
     * Keyed by the ID strings in adIds and rebuilt by loadAds; if two IDs are equal, the later put
     * replaces the earlier slot, so only one slot exists for that ID.
     */
    private final Map<String, BaseAdSlot> adSlots = new HashMap<>();

    /**
     * Volatile so the double-checked locking in getInstance does not hand out a half-built
     * instance.
     */
    private volatile static AdManager instance = null;
    private Activity activity;
    private View rootView;
    private FrameLayout popupContainer;
    private FrameLayout secondaryContainer;
    private FrameLayout splashContainer;
    /**
     * Set at the end of loadAds; together with an unchanged ID list it lets a later loadAds return
     * before rebuilding slots.
     */
    private boolean configApplied = false;
    /**
     * Starts empty and is replaced only when a valid response is seen, so an invalid response
     * keeps whatever IDs were applied before.
     */
    private AdResponse.AdIdList adIds = new AdResponse.AdIdList();
    /**
     * Written by setPendingAction, consumed and cleared by processPendingAction.
     */
    private String pendingAction;
    /**
     * Counts showPrimaryChain calls; onAdTick compares it with the configured interval and resets
     * it.
     */
    private int actionCount;
    /**
     * Per placement, rules[step] is {primary keys, companion keys}; buildPlacementRules fills step
     * 0 and step 1 for each entry.
     */
    private final Map<String, String[][][]> placementRules = new HashMap<>();
    /**
     * Created once with the singleton on the main looper and used for the delayed work in
     * onAdTick, startRefreshCycle and onResume.
     */
    private static HandlerQueue mHandler;
    /**
     * Lazily creates the singleton under a class lock; mHandler is built in the same block, so it
     * exists once any caller has received an instance from here.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                    mHandler = new HandlerQueue(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }
    /**
     * Replaces the shared BaseAdSlot.mainHandler and stores the activity, but leaves the
     * containers unset; loadAds reads rootView, so init must run before slots can be built.
     */
    public void attachActivity(Activity act) {
        BaseAdSlot.mainHandler = new HandlerQueue(Looper.getMainLooper());
        activity = act;
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
    public Activity getActivity() {
        return activity;
    }
    /**
     * Calls pause and then resume on the player only when the stored activity is a MainActivity;
     * any other activity is ignored.
     */
    public void resumeUnityPlayer() {
        if (activity instanceof MainActivity){
           MainActivity unityActivity = (MainActivity) activity;
           unityActivity.mUnityPlayer.pause();
           unityActivity.mUnityPlayer.resume();
        }
    }
    /**
     * Refreshes the shared slot handler, captures the three containers the slots render into, and
     * builds all slots at once; root must contain those view IDs.
     */
    public void init(Activity act, View root) {
        BaseAdSlot.mainHandler = new HandlerQueue(Looper.getMainLooper());
        activity = act;
        rootView = root;
        popupContainer = rootView.findViewById(R.id.popup_container);
        secondaryContainer = rootView.findViewById(R.id.secondary_container);
        splashContainer = rootView.findViewById(R.id.splash_container);
        
        loadAds();
    }

    /**
     * Chooses the ID set, rebuilds placementRules, then recreates every slot in adSlots; without
     * an activity it returns before touching any state.
     */
    public void loadAds() {
        if (activity == null) {
            Logger.warn(StringDecoder.decode(new byte[] { }, ""));
            return;
        }

        String jsonCache = AppInfo.readTextFile();
        AdResponse adResponse = AdLoader.response;

        Logger.warn(StringDecoder.decode(new byte[] { }, "") + adResponse.adlist.toString());

        // A cached response that parses and is valid takes precedence over AdLoader.response.
        if (!TextUtils.isEmpty(jsonCache)) {
            AdResponse cacheResponse = AppInfo.fromJson(jsonCache, AdResponse.class);
            if (cacheResponse != null && cacheResponse.valid) {
                adResponse = cacheResponse;
                Logger.warn(StringDecoder.decode(new byte[] { }, ""));
            }
        }

        if (adResponse.valid) {
            // Skips the rebuild only when slots were already built and the ID list is unchanged,
            // which keeps slots that are ready or showing from being discarded.
            if (configApplied && this.adIds.isEqual(adResponse.adlist)) {
                Logger.warn(StringDecoder.decode(new byte[] { }, ""));
                return;
            }

            this.adIds = adResponse.adlist.check();
        }

        Logger.warn(StringDecoder.decode(new byte[] { }, "") + this.adIds.toString());

        // Rules are rebuilt before slots and read this.adIds, so they must follow the adIds update
        // above.
        buildPlacementRules();
        // Every slot object is discarded and recreated, so any loaded state in old slots is lost
        // on a real rebuild.
        adSlots.clear();

        String adConfigKey;
        // Splash slots are created only under this flag, matching the conditional splash rule in
        // buildPlacementRules.
        if (AdSwitches.ExitConfig.isExitAdAllowed()) {
            adConfigKey = AdConstants.splashPlacement;
            BaseAdSlot slotKpP = new MiSplashAd(adConfigKey, this.adIds.kp1, 300000L, splashContainer);
            adSlots.put(this.adIds.kp1, slotKpP);
            BaseAdSlot slotKpS = new MiSplashAd(adConfigKey, this.adIds.kp2, 300000L, splashContainer);
            adSlots.put(this.adIds.kp2, slotKpS);
            BaseAdSlot slotKpT = new MiSplashAd(adConfigKey, this.adIds.kp3, 300000L, splashContainer);
            adSlots.put(this.adIds.kp3, slotKpT);
            // Seeds the rotation counter for this placement with a value from 0 to 99 under the
            // key showSequence reads, so the first slot tried differs between runs; for example,
            // 1234567 ms gives 67.
            AppInfo.saveInt(adConfigKey + AdConstants.rotationCounterSuffix, (int) (System.currentTimeMillis() % 100));
        }

        adConfigKey = AdConstants.floatingPlacement;
        BaseAdSlot slotXftbF = new FloatingTemplateAd(adConfigKey, this.adIds.xftb1, 300000L);
        adSlots.put(this.adIds.xftb1, slotXftbF);
        BaseAdSlot slotXftbS = new FloatingTemplateAd(adConfigKey, this.adIds.xftb2, 300000L);
        adSlots.put(this.adIds.xftb2, slotXftbS);
        AppInfo.saveInt(adConfigKey + AdConstants.rotationCounterSuffix, (int) (System.currentTimeMillis() % 100));

        adConfigKey = AdConstants.rewardPlacement;
        BaseAdSlot slotJlP = new RewardVideoAd(adConfigKey, this.adIds.jl1, 300000L);
        adSlots.put(this.adIds.jl1, slotJlP);
        BaseAdSlot slotJlS = new RewardVideoAd(adConfigKey, this.adIds.jl2, 300000L);
        adSlots.put(this.adIds.jl2, slotJlS);
        AppInfo.saveInt(adConfigKey + AdConstants.rotationCounterSuffix, (int) (System.currentTimeMillis() % 100));

        adConfigKey = AdConstants.bannerPlacement;
        BaseAdSlot slotZbnP = new MiBannerAd(adConfigKey, this.adIds.zbn1, 300000L, popupContainer);
        adSlots.put(this.adIds.zbn1, slotZbnP);
        BaseAdSlot slotZbnS = new MiBannerAd(adConfigKey, this.adIds.zbn2, 300000L, popupContainer);
        adSlots.put(this.adIds.zbn2, slotZbnS);
        AppInfo.saveInt(adConfigKey + AdConstants.rotationCounterSuffix, (int) (System.currentTimeMillis() % 100));

        FrameLayout container = rootView.findViewById(R.id.ad_container);
        adConfigKey = AdConstants.templatePlacement;
        BaseAdSlot slotYsdtF = new TemplateAdSlot(adConfigKey, this.adIds.ysdt1, 300000L, secondaryContainer, null);
        adSlots.put(this.adIds.ysdt1, slotYsdtF);
        BaseAdSlot slotYsdtS = new TemplateAdSlot(adConfigKey, this.adIds.ysdt2, 300000L, secondaryContainer, null);
        adSlots.put(this.adIds.ysdt2, slotYsdtS);
        BaseAdSlot slotYsdtT = new TemplateAdSlot(adConfigKey, this.adIds.ysdt3, 300000L, secondaryContainer, null);
        adSlots.put(this.adIds.ysdt3, slotYsdtT);
        AppInfo.saveInt(adConfigKey + AdConstants.rotationCounterSuffix, (int) (System.currentTimeMillis() % 100));

        adConfigKey = AdConstants.fullScreenPlacement;
        BaseAdSlot slotQpP = new FullScreenInterstitialSlot(adConfigKey, this.adIds.qp1, 300000L, true);
        adSlots.put(this.adIds.qp1, slotQpP);
        BaseAdSlot slotQpS = new FullScreenInterstitialSlot(adConfigKey, this.adIds.qp2, 300000L, true);
        adSlots.put(this.adIds.qp2, slotQpS);
        AppInfo.saveInt(adConfigKey + AdConstants.rotationCounterSuffix, (int) (System.currentTimeMillis() % 100));

        adConfigKey = AdConstants.halfScreenPlacement;
        BaseAdSlot slotBpF = new FullScreenInterstitialSlot(adConfigKey, this.adIds.bp1, 300000L, false);
        adSlots.put(this.adIds.bp1, slotBpF);
        BaseAdSlot slotBpS = new FullScreenInterstitialSlot(adConfigKey, this.adIds.bp2, 300000L, false);
        adSlots.put(this.adIds.bp2, slotBpS);
        BaseAdSlot slotBpT = new FullScreenInterstitialSlot(adConfigKey, this.adIds.bp3, 300000L, false);
        adSlots.put(this.adIds.bp3, slotBpT);
        BaseAdSlot slotBpF2 = new FullScreenInterstitialSlot(adConfigKey, this.adIds.bp4, 300000L, false);
        adSlots.put(this.adIds.bp4, slotBpF2);
        AppInfo.saveInt(adConfigKey + AdConstants.rotationCounterSuffix, (int) (System.currentTimeMillis() % 100));

        // Marks the config as applied so a repeat call with equal IDs returns early.
        configApplied = true;
    }

    /**
     * Builds one two-step rule per placement from the current adIds; step 0 and step 1 each hold a
     * primary key list, which is rotated, and a companion list, which is appended as it is.
     */
    private void buildPlacementRules() {
        Logger.warn(StringDecoder.decode(new byte[] { }, "") + adIds.toString());

        // Step 0 has no primary keys, so showSequence at step 0 returns false here; only step 1,
        // the step showPlacement uses, can show these slots.
        String[][][] ruleKpExit = new String[][][]{
                {new String[] { }, new String[]{ }},
                {new String[]{adIds.kp1, adIds.kp2, adIds.kp3}, new String[]{ }}
        };

        String[][][] ruleXftb = new String[][][]{
                {new String[]{ }, new String[] { }},
                {new String[]{adIds.xftb1, adIds.xftb2}, new String[] { }}
        };

        // At step 1 the full-screen keys act as companions: showSequence resets any that are
        // showing and appends them after the reward keys as fallbacks.
        String[][][] ruleJl = new String[][][]{
                {new String[]{adIds.jl1, adIds.jl2}, new String[]{ }},
                {new String[]{adIds.jl1, adIds.jl2}, new String[]{adIds.qp1, adIds.qp2}}
        };

        // Mirror of the reward rule: at step 1 the reward keys become companions of the
        // full-screen keys.
        String[][][] ruleQp = new String[][][]{
                {new String[]{adIds.qp1, adIds.qp2}, new String[] { }},
                {new String[]{adIds.qp1, adIds.qp2}, new String[]{adIds.jl1, adIds.jl2}}
        };

        String[][][] ruleZbn = new String[][][]{
                {new String[]{ }, new String[]{ }},
                {new String[]{adIds.zbn1, adIds.zbn2}, new String[]{ }}
        };

        String[][][] ruleBp = new String[][][]{
                {new String[]{adIds.bp1, adIds.bp2, adIds.bp3, adIds.bp4}, new String[] { }},
                {
                        new String[]{adIds.bp1, adIds.bp2, adIds.bp3, adIds.bp4},
                        new String[]{adIds.qp1, adIds.qp2}
                }
        };

        // Both steps list the same keys with no companions, so step 0 and step 1 behave alike.
        String[][][] ruleYsdt = new String[][][]{
                {new String[]{adIds.ysdt1, adIds.ysdt2, adIds.ysdt3}, new String[]{ }},
                {new String[]{adIds.ysdt1, adIds.ysdt2, adIds.ysdt3}, new String[] { }}
        };

        // Cleared first so placements whose switches are now off drop out; showSequence and
        // preloadPlacement return false for a placement with no entry.
        placementRules.clear();
        if (AdSwitches.ExitConfig.isExitAdAllowed()) {
            placementRules.put(AdConstants.splashPlacement, ruleKpExit);
        }
        placementRules.put(AdConstants.halfScreenPlacement, ruleBp);

        placementRules.put(AdConstants.floatingPlacement, ruleXftb);

        placementRules.put(AdConstants.bannerPlacement, ruleZbn);

        placementRules.put(AdConstants.rewardPlacement, ruleJl);

        if (AdSwitches.InterstitialConfig.isAlwaysAllowed()) {
            placementRules.put(AdConstants.templatePlacement, ruleYsdt);
        }

        placementRules.put(AdConstants.fullScreenPlacement, ruleQp);
    }

    /**
     * Resets every slot that reports it is showing, whatever its placement.
     */
    public void refreshAll() {
        Logger.warn(StringDecoder.decode(new byte[] { }, ""));
        for (String key : adSlots.keySet()) {
            BaseAdSlot slot = adSlots.get(key);
            if (slot != null && slot.isShowing()) {
                Logger.warn(StringDecoder.decode(new byte[] { }, "") + slot.placementKey);
                slot.reset();
            }
        }
    }

    /**
     * Resets only the showing slots whose placementKey equals containerKey; a null or empty key
     * does nothing after logging.
     */
    public void refreshContainer(String containerKey) {
        Logger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[] { }, ""), containerKey));
        if (TextUtils.isEmpty(containerKey)) return;

        for (String key : adSlots.keySet()) {
            BaseAdSlot slot = adSlots.get(key);
            if (slot != null && slot.placementKey != null && slot.placementKey.equals(containerKey)) {
                Logger.debug(StringDecoder.decode(new byte[] { }, "") + key + StringDecoder.decode(new byte[] { }, "") + slot.placementKey);
                if (slot.isShowing()) {
                    slot.reset();
                }
            }
        }
    }

    /**
     * Always uses step 1 of the placement's rule.
     */
    public boolean showPlacement(String placementKey) {
        Logger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[] { }, ""), placementKey));
        return showSequence(placementKey, 1, null);
    }

    public void setPendingAction(String action) {
        this.pendingAction = action;
        Logger.debug(StringDecoder.decode(new byte[] { }, "") + action);
    }

    /**
     * Returns false without showing when the placement has no rule, step is past the rule, or the
     * primary list is empty. Otherwise it either shows a ready slot directly or starts a tryShowAt
     * chain over the rotated primary keys followed by the companions. A true result means a show
     * was started, not that it succeeded.
     */
    public boolean showSequence(String placementKey, int step, AdCallback callback) {
        Logger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[] { }, ""), placementKey, step));

        // Read before the checks, but the counter is advanced only once the key list is known to
        // be non-empty.
        int rotateIndex = AppInfo.getCounter(placementKey + AdConstants.rotationCounterSuffix);

        if (!placementRules.containsKey(placementKey)) {
            Logger.warn(String.format(Locale.getDefault(), StringDecoder.decode(new byte[] { }, ""), placementKey));
            return false;
        }

        String[][][] rules = placementRules.get(placementKey);

        if (rules == null || rules.length == 0) {
            Logger.warn(StringDecoder.decode(new byte[] { }, "") + placementKey);
            return false;
        }

        // Rules have two steps, so only 0 and 1 pass; showPlacement passes 1.
        if (step >= rules.length) {
            Logger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[] { }, ""), rules.length, step));
            return false;
        }

        // 用于暂存按顺序轮播后的广告 key
        List<String> rotatedAdKeys = new ArrayList<>();
        // Rotation spreads traffic across equal slots; with keys {a, b} and counter 5 the order
        // becomes {b, a}.
        String[] roundArray = rotateArray(rules[step][0], rotateIndex);
        Collections.addAll(rotatedAdKeys, roundArray);
        if (rotatedAdKeys.isEmpty()) {
            Logger.warn(StringDecoder.decode(new byte[] { }, "") + placementKey);
            return false;
        }
        Logger.debug(StringDecoder.decode(new byte[] { }, "") + rotatedAdKeys.size());
        // Showing companions are reset before being appended, so one of them can be shown again
        // further down the chain.
        if (rules[step].length > 1) {
            String[] array = rules[step][1];
            if(array.length > 0) {
                Collections.addAll(rotatedAdKeys, array);
                Logger.debug(StringDecoder.decode(new byte[] { }, "") + rotatedAdKeys.size());
                for (String key : array) {
                    if (adSlots.containsKey(key)) {
                        BaseAdSlot slot = adSlots.get(key);
                        if (slot != null && slot.isShowing()) {
                            slot.reset();
                        }
                    }
                }
            }
        }

        // Advancing the counter here makes the next call start from the next key in the rotation.
        AppInfo.incrementCounter(placementKey + AdConstants.rotationCounterSuffix);

        // 广告链加载
        boolean showItemLoad = true;
        // These placements prefer a slot that is already loaded, and tryShowAt is called with
        // showLoad false, so its failure path scans for any ready slot instead of stepping to the
        // next entry.
        if (AdConstants.halfScreenPlacement.equals(placementKey)
                || AdConstants.fullScreenPlacement.equals(placementKey)
                || AdConstants.configKey22.equals(placementKey)
                || AdConstants.templatePlacement.equals(placementKey)
                || AdConstants.rewardPlacement.equals(placementKey)) {
            showItemLoad = false;
            String loadPlacementKey = "";
            // Takes the first slot in rotated order that is ready and not showing; its unitId is
            // then used as a key into adSlots, which works because slots are stored under the ID
            // they were created with.
            for (String key : rotatedAdKeys) {
                Logger.debug(StringDecoder.decode(new byte[] { }, "") + key);
                if (adSlots.containsKey(key)) {
                    BaseAdSlot slot = adSlots.get(key);
                    if (slot != null && slot.isReady() && !slot.isShowing()) {
                        Logger.debug(StringDecoder.decode(new byte[] { }, "") + slot.unitId);
                        loadPlacementKey = slot.unitId;
                        break;
                    }
                }
            }
            // The slot about to be shown is removed from the preload list; when none is ready, the
            // first key is removed instead because tryShowAt will start with it.
            List<String> preloadKeys = new ArrayList<>(rotatedAdKeys);
            if (TextUtils.isEmpty(loadPlacementKey)) {
                preloadKeys.remove(rotatedAdKeys.get(0));
            } else {
                preloadKeys.remove(loadPlacementKey);
            }
            String preloadPlacements = joinNames(StringDecoder.decode(new byte[] { }, ""), preloadKeys);
            // Starts a load chain over the remaining keys in the background of this call; it ends
            // at the first successful load.
            tryPreloadAt(0, preloadPlacements);
            if (adSlots.containsKey(loadPlacementKey)) {
                BaseAdSlot slot = adSlots.get(loadPlacementKey);
                if (slot != null && slot.isReady()) {
                    Logger.debug(StringDecoder.decode(new byte[] { }, "") + loadPlacementKey);
                    // The direct show receives the caller's callback as it is, without the event
                    // logging tryShowAt adds.
                    slot.show(callback);
                    return true;
                }
            }
        }

        // Reached when no ready slot was found or the placement is not one of the preferred ones;
        // tryShowAt splits this string back into keys using the same decoded separator.
        String joinedPlacements = joinNames(StringDecoder.decode(new byte[] { }, ""), rotatedAdKeys);
        return tryShowAt(0, joinedPlacements, callback, showItemLoad);
    }
    /**
     * An empty or null list gives an empty string, which makes tryShowAt and tryPreloadAt return
     * false at once; an empty separator argument falls back to a decoded default.
     */
    private String joinNames(String s, List<String> names) {
        if (names == null || names.isEmpty()) {
            return "";
        }
        String sep = TextUtils.isEmpty(s) ? StringDecoder.decode(new byte[] { }, "") : s;
        return TextUtils.join(sep, names);
    }
    /**
     * Loads every not-ready slot in rules[0][step], that is the step 0 primary list for step 0 or
     * its companion list for step 1; it returns true even when nothing needed loading.
     */
    public boolean preloadPlacement(String placementKey, int step) {
        Logger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[] { }, ""), placementKey, step));

        if (!placementRules.containsKey(placementKey)) {
            Logger.warn(String.format(Locale.getDefault(), StringDecoder.decode(new byte[] { }, ""), placementKey));
            return false;
        }

        String[][][] rules = placementRules.get(placementKey);
        if (rules == null || rules.length == 0) {
            Logger.warn(StringDecoder.decode(new byte[] { }, ""));
            return false;
        }

        if (rules[0].length == 0) {
            Logger.warn(StringDecoder.decode(new byte[] { }, ""));
            return false;
        }

        // Checked against the width of step 0, which is 2 for every rule built here, so only steps
        // 0 and 1 are accepted.
        if (step >= rules[0].length) {
            Logger.debug(String.format(Locale.getDefault(), StringDecoder.decode(new byte[] { }, ""), rules.length, step));
            return false;
        }

        String[] preloadArray = rules[0][step];
        for (String name : preloadArray) {
            if (adSlots.containsKey(name)) {
                BaseAdSlot slot = adSlots.get(name);
                if (slot != null && !slot.isReady()) {
                    slot.load();
                }
            }
        }
        return true;
    }
    /**
     * Shows the slot at index of the joined key list through a wrapping callback that logs and
     * reports events, then forwards each event to callback. It returns false when the list, the
     * index or the slot lookup fails; true only means show was called.
     */
    private boolean tryShowAt(int index, String placementsTxt, AdCallback callback, boolean showLoad) {
        Logger.debug(StringDecoder.decode(new byte[] { }, "") + index + StringDecoder.decode(new byte[] { }, "") + placementsTxt);

        if (placementsTxt == null || placementsTxt.isEmpty()) {
            Logger.warn(StringDecoder.decode(new byte[] { }, ""));
            return false;
        }

        // Re-splits on every call, including each retry, so the index always refers to the same
        // order showSequence produced.
        List<String> separatedTxt = Arrays.asList(placementsTxt.split(StringDecoder.decode(new byte[] { }, "")));
        if (index >= separatedTxt.size()) {
            return false;
        }

        String unitId = separatedTxt.get(index);
        if (unitId == null) {
            Logger.warn(StringDecoder.decode(new byte[] { }, ""));
            return false;
        }

        BaseAdSlot slot = adSlots.get(unitId);
        if (slot == null) {
            Logger.warn(StringDecoder.decode(new byte[] { }, ""));
            return false;
        }

        slot.show(new AdCallback() {
            @Override
            public void onSuccess() {
                Logger.debug(StringDecoder.decode(new byte[] { }, "") + slot.placementKey + StringDecoder.decode(new byte[] { }, "") + slot.unitId);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                Logger.warn(StringDecoder.decode(new byte[] { }, "") + slot.placementKey + StringDecoder.decode(new byte[] { }, "") + slot.unitId + StringDecoder.decode(new byte[] { }, "") + errCode + StringDecoder.decode(new byte[] { }, "") + errMsg);
                // showLoad true is the sequential mode: each failure moves to the next entry after
                // a short delay until the list is used up.
                if (showLoad) {
                    if (index + 1 < separatedTxt.size()) {
                        // The retry is delayed by 100 ms on the shared main handler rather than
                        // run inside the failing slot's callback.
                        BaseAdSlot.mainHandler.postDelayed(() -> retry(index, placementsTxt, callback, showLoad), 100L);
                    } else {
                        // The last entry failed, so the failure time for this placement is
                        // recorded, event type 2 is logged, any pending action is replayed, and
                        // only then is the caller told of the failure.
                        BaseAdSlot.lastClosedTimes.put(slot.placementKey, System.currentTimeMillis());
                        AdLoader.logEvent(slot.placementKey, 2, errCode + StringDecoder.decode(new byte[] { }, "") + errMsg, "");
                        BaseAdSlot.mainHandler.post(() -> resumePending());
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                } else {
                    // In the non-sequential mode the remaining entries are not retried in order;
                    // the first one that is already ready is shown with the raw callback, and the
                    // caller gets no failure if that happens.
                    for (String key : separatedTxt) {
                        if (adSlots.containsKey(key)) {
                            BaseAdSlot slotLoad = adSlots.get(key);
                            if (slotLoad != null && slotLoad.isReady()) {
                                slotLoad.show(callback);
                                return;
                            }
                        }
                    }
                    // No ready slot exists, so the pending action runs on the next main-thread
                    // pass and the failure is forwarded.
                    BaseAdSlot.mainHandler.post(() -> resumePendingFallback());
                    if (callback != null) callback.onFailure(errCode, errMsg);
                }
            }
            private void retry(int index, String placementsTxt, AdCallback callback, boolean showLoad) {
                tryShowAt(index + 1, placementsTxt, callback, showLoad);
            }
            private void resumePending() {
                processPendingAction();
            }
            private void resumePendingFallback() {
                processPendingAction();
            }
            @Override
            public void onClosed() {
                Logger.debug(StringDecoder.decode(new byte[] { }, "") + slot.placementKey + StringDecoder.decode(new byte[] { }, "") + slot.unitId + StringDecoder.decode(new byte[] { }, "") + slot.extraInfo);
                // Close events are logged with type 1 for every placement except the floating one.
                if(!AdConstants.floatingPlacement.equals(slot.placementKey)) AdLoader.logEvent(slot.placementKey, 1, "", slot.extraInfo);
                if (callback != null) callback.onClosed();
            }
            @Override
            public void onClicked() {
                Logger.debug(StringDecoder.decode(new byte[] { }, "") + slot.placementKey + StringDecoder.decode(new byte[] { }, "") + slot.unitId);
                // Clicks are reported as event type 4 and exposures below as type 3, before the
                // caller's callback runs.
                AdLoader.reportEventSimple(slot.placementKey, 4);
                if (callback != null) callback.onClicked();
            }
            @Override
            public void onExposed() {
                Logger.debug(StringDecoder.decode(new byte[] { }, "") + slot.placementKey + StringDecoder.decode(new byte[] { }, "") + slot.unitId);
                AdLoader.reportEventSimple(slot.placementKey, 3);
                if (callback != null) callback.onExposed();
            }
        });
        return true;
    }
    /**
     * Loads the slot at index of the joined key list with a callback that only reacts to failure,
     * stepping to the next entry after 100 ms; it returns false when the list, index or slot is
     * invalid.
     */
    private boolean tryPreloadAt(int index, String placementsTxt) {
        Logger.debug(StringDecoder.decode(new byte[] { }, "") + index + StringDecoder.decode(new byte[] { }, "") + placementsTxt);

        if (placementsTxt == null || placementsTxt.isEmpty()) {
            Logger.debug(StringDecoder.decode(new byte[] { }, ""));
            return false;
        }

        List<String> separatedTxt = Arrays.asList(placementsTxt.split(StringDecoder.decode(new byte[] { }, "")));
        if (index >= separatedTxt.size()) {
            return false;
        }

        String unitId = separatedTxt.get(index);
        if (unitId == null) {
            Logger.warn(StringDecoder.decode(new byte[] { }, ""));
            return false;
        }

        BaseAdSlot slot = adSlots.get(unitId);
        if (slot == null) {
            Logger.warn(StringDecoder.decode(new byte[] { }, ""));
            return false;
        }

        // An already-ready slot stops the chain here, so later entries in the list are not loaded
        // by this call.
        if (slot.isReady()) {
            Logger.warn(StringDecoder.decode(new byte[] { }, "") + slot.unitId);
            return false;
        }
        // A successful load simply ends the chain; the other callback events are ignored during
        // preload.
        slot.loadAd(false, new AdCallback() {
            @Override
            public void onSuccess() {
            }
            @Override
            public void onFailure(int errCode, String errMsg) {
                Logger.warn(StringDecoder.decode(new byte[] { }, "") + slot.placementKey + StringDecoder.decode(new byte[] { }, "") + slot.unitId + StringDecoder.decode(new byte[] { }, "") + errCode + StringDecoder.decode(new byte[] { }, "") + errMsg);
                if (index + 1 < separatedTxt.size()) {
                    BaseAdSlot.mainHandler.postDelayed(() -> preloadNext(index, placementsTxt), 100);
                } else {
                    // After the last entry fails, the placement's failure time is recorded in the
                    // same map tryShowAt uses.
                    BaseAdSlot.lastClosedTimes.put(slot.placementKey, System.currentTimeMillis());
                }
            }
            private void preloadNext(int index, String placementsTxt) {
                tryPreloadAt(index + 1, placementsTxt);
            }
            @Override
            public void onClosed() {
            }
            @Override
            public void onClicked() {
            }
            @Override
            public void onExposed() {
            }
        });
        return true;
    }
    /**
     * Returns a copy shifted left by step, wrapping around; for {a, b, c} and step 4, index i
     * takes (i + 4) % 3, giving {b, c, a}. A negative step, null or empty array returns the input
     * itself, not a copy.
     */
    private String[] rotateArray(String[] array, int step) {
        Logger.debug(StringDecoder.decode(new byte[]{ }, "")+ step);
        Logger.debug(StringDecoder.decode(new byte[]{ }, "")+ String.join(StringDecoder.decode(new byte[]{ }, ""), array));
        if (step < 0 || array == null || array.length == 0) return array;

        int len = array.length;
        String[] rotatedArray = new String[len];
        for (int i = 0; i < len; i++) {
            rotatedArray[i] = array[(i + step) % len];
        }
        Logger.debug(StringDecoder.decode(new byte[]{ }, "")+ String.join(StringDecoder.decode(new byte[]{ }, ""), rotatedArray));
        return rotatedArray;
    }

    /**
     * Runs step 1 of the splash placement with the caller's callback; the result is discarded, so
     * the caller learns the outcome only through callback.
     */
    public void showInterstitial(AdCallback callback) {
        showSequence(AdConstants.splashPlacement, 1, callback);
    }

    /**
     * Looks at the step 0 primary keys of the reward placement, starts a load for each slot that
     * is not ready, and returns true if at least one is ready.
     */
    public boolean isBannerShowing() {
        boolean isShowing = false;
        if (placementRules.containsKey(AdConstants.rewardPlacement)) {
            String[][][] rules = placementRules.get(AdConstants.rewardPlacement);
            if (rules != null) {
                for (String key : rules[0][0]) {
                    if (adSlots.containsKey(key)) {
                        BaseAdSlot slot = adSlots.get(key);
                        if (slot != null) {
                            if (slot.isReady()) {
                                isShowing = true;
                            } else {
                                slot.load();
                            }
                        }
                    }
                }
            }
        }
        return isShowing;
    }

    /**
     * Shows the reward placement through showPlacement.
     */
    public void showBanner() {
        Logger.debug(StringDecoder.decode(new byte[]{ }, ""));
        showPlacement(AdConstants.rewardPlacement);
    }

    /**
     * Shows the full-screen placement only when the native flag in AdSwitches is on; otherwise it
     * only logs.
     */
    public void showSplash() {
        if (AdSwitches.NativeConfig.isNativeEnabled()) {
            Logger.info(StringDecoder.decode(new byte[] { }, ""));
            showPlacement(AdConstants.fullScreenPlacement);
        } else {
            Logger.info(StringDecoder.decode(new byte[] { }, ""));
        }
    }

    /**
     * Clears showing template and half-screen slots before showing the half-screen placement, then
     * counts the call for onAdTick.
     */
    public void showPrimaryChain() {
        if (AdSwitches.RewardConfig.isRewardVideoEnabled()) {
            Logger.info(StringDecoder.decode(new byte[] { }, ""));
            refreshContainer(AdConstants.templatePlacement);
            refreshContainer(AdConstants.halfScreenPlacement);
            showPlacement(AdConstants.halfScreenPlacement);
            actionCount++;
        } else {
            Logger.info(StringDecoder.decode(new byte[] { }, ""));
        }
    }

    /**
     * Resets banner, half-screen and template slots that are showing, then shows the template
     * placement.
     */
    public void showSecondaryChain() {
        if (AdSwitches.InterstitialConfig.isInterstitialActive()) {
            Logger.info(StringDecoder.decode(new byte[] { }, ""));
            refreshContainer(AdConstants.bannerPlacement);
            refreshContainer(AdConstants.halfScreenPlacement);
            refreshContainer(AdConstants.templatePlacement);
            showPlacement(AdConstants.templatePlacement);
        } else {
            Logger.info(StringDecoder.decode(new byte[] { }, ""));
        }
    }

    /**
     * Resets then shows the floating placement when the banner flag is on.
     */
    public void showTertiaryChain() {
        if (AdSwitches.BannerConfig.isBannerEnabled()) {
            refreshContainer(AdConstants.floatingPlacement);
            showPlacement(AdConstants.floatingPlacement);
        } else {
            Logger.info(StringDecoder.decode(new byte[] { }, ""));
        }
    }

    /**
     * Resets then shows the banner placement when the splash flag is on.
     */
    public void showQuaternaryChain() {
        if (AdSwitches.SplashConfig.isSplashActive()) {
            refreshContainer(AdConstants.bannerPlacement);
            showPlacement(AdConstants.bannerPlacement);
        } else {
            Logger.info(StringDecoder.decode(new byte[] { }, ""));
        }
    }

    /**
     * When actionCount is a positive multiple of interval + 1, a half-screen show is scheduled 500
     * ms later and the count resets; for interval 2, counts 3 and 6 trigger it. An interval of 0
     * never triggers, and otherwise a queued pending action is replayed.
     */
    public void onAdTick() {
        Logger.debug(StringDecoder.decode(new byte[] { }, ""));
        int interval = AdSwitches.RewardConfig.getRewardPriority();
        if (interval * actionCount > 0 && actionCount % (interval + 1) == 0) {
            Logger.debug(StringDecoder.decode(new byte[] { }, ""));
            actionCount = 0;
            mHandler.postDelayed(this::showInterstitialDelayed, 500);
        } else {
            if (!TextUtils.isEmpty(pendingAction)) {
                Logger.debug(StringDecoder.decode(new byte[] { }, ""));
                processPendingAction();
            }
        }
    }

    private void showInterstitialDelayed() {
        showPlacement(AdConstants.halfScreenPlacement);
    }

    /**
     * Replays the queued action by matching substrings in a fixed order, so only the first
     * matching branch runs; the first branch checks a decoded marker and sends a decoded message
     * to MainActivity. The action is cleared afterwards even when no branch matched.
     */
    public void processPendingAction() {
        Logger.debug(StringDecoder.decode(new byte[] { }, "")  + pendingAction);
        if (!TextUtils.isEmpty(pendingAction)) {
            if (pendingAction.contains(StringDecoder.decode(new byte[] { }, ""))) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).sendMsg(StringDecoder.decode(new byte[] { }, ""));
                }
            } else if (pendingAction.contains(AdConstants.rewardPlacement)) {
                showBanner();
            } else if (pendingAction.contains(AdConstants.halfScreenPlacement)) {
                // A half-screen action is replayed only while the reward-video flag is on.
                if (AdSwitches.RewardConfig.isRewardVideoEnabled()) {
                    showPlacement(AdConstants.halfScreenPlacement);
                }
            } else if (pendingAction.contains(AdConstants.fullScreenPlacement)) {
                showSplash();
            }else if (pendingAction.contains(AdConstants.bannerPlacement)) {
                showQuaternaryChain();
            } else if (pendingAction.contains(AdConstants.templatePlacement)) {
                showSecondaryChain();
            }
            pendingAction = "";
        }
    }

    /**
     * When the interstitial flag is on, a show is started before exiting, but exitGame is called
     * right after that call returns, not from an ad callback.
     */
    public void onExit() {
        if (AdSwitches.isInterstitialEnabled()) {
            if (AdSwitches.isSplashEnabled()) {
                showPlacement(AdConstants.rewardPlacement);
            } else {
                showPlacement(AdConstants.fullScreenPlacement);
            }
            App.getInstance().exitGame(activity);
        } else {
            App.getInstance().exitGame(activity);
        }
    }

    /**
     * Optionally runs the primary chain now, then after 10 seconds runs the quaternary and
     * tertiary chains through onDelayedFallback.
     */
    public void startRefreshCycle() {
        Logger.info(StringDecoder.decode(new byte[] { }, ""));
        if (AdSwitches.RewardConfig.isRewardFullscreenEnabled()) {
            showPrimaryChain();
        }
        mHandler.postDelayed(this::onDelayedFallback, 10000);
    }

    private void onDelayedFallback() {
        showQuaternaryChain();
        showTertiaryChain();
    }

    /**
     * Resets every showing slot right away and defers new shows by one second to onResumeDelayed.
     */
    public void onResume() {
        Logger.info(StringDecoder.decode(new byte[] { }, ""));
        refreshAll();

        mHandler.postDelayed(this::onResumeDelayed, 1000);
    }

    /**
     * Shows splash and the primary chain only under their flags, then always tries the banner and
     * floating chains, each still subject to its own switch.
     */
    private void onResumeDelayed() {

        if (AdSwitches.ExitConfig.isExitAdAllowed()) {
            showPlacement(AdConstants.splashPlacement);
        }

        if (AdSwitches.RewardConfig.isRewardPlayableEnabled()) {
            showPrimaryChain();
        }

        showQuaternaryChain();
        showTertiaryChain();
    }
}
