/*
 * Robolectric tests that start the app through Host.start and check the screen, the messages sent
 * to the game, the log and AdManager's state. Each test begins from fresh statics, so the tests do
 * not depend on their order. Switches are set by replacing AdLoader.response through
 * Host.validConfig and then setting its data fields.
 */
package com.jaltalor;

import static com.jaltalor.Host.close;
import static com.jaltalor.Host.gameMessages;
import static com.jaltalor.Host.idle;
import static com.jaltalor.Host.idleFor;
import static com.jaltalor.Host.logged;
import static com.jaltalor.Host.start;
import static com.jaltalor.Host.top;
import static com.jaltalor.Host.validConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.ads.AdLoader;
import com.jaltalor.ads.AdManager;
import com.jaltalor.ads.AdSwitches;
import com.jaltalor.ads.RewardVideoAd;
import com.jaltalor.appkit.AppInfo;
import com.jaltalor.appkit.NetworkUtils;
import com.jaltalor.game.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

import app.res.R;

/**
 * What the app does, each from its start; where a hidden string stops it, as far as that.
 * Each ad kind is tested as its slot in AdSlotsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Written to Settings.Secure before start, so the config request has a device id to read and
     * save.
     */
    private static final String ANDROID_ID = "a1b2c3";

    private static void setAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    @Test
    public void start_showsThePlayerUnderTheAdLayout_savesTheDeviceId_andTellsTheGame100is1() throws Exception {
        setAndroidId();
        MainActivity activity = start();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player is the content view's first child, and every ad container lies inside the
        // second child, the inflated ad layout.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        for (int id : new int[]{R.id.popup_container, R.id.secondary_container, R.id.splash_container, R.id.ad_container}) {
            assertSame(content.getChildAt(1), activity.findViewById(id).getParent());
        }
        // Saved, then read back by the config request.
        assertEquals(ANDROID_ID, AdSwitches.cachedDeviceId);
        assertSame(activity, AdManager.getInstance().getActivity());
        assertTrue(AdManager.getInstance().preloadPlacement("", 0));
        // A response code of -1 and the single game message 1001 are what start leaves behind when
        // no valid config arrives.
        assertEquals(-1, AdLoader.response.code);
        assertEquals(List.of("1001"), gameMessages());
    }

    @Test
    public void configRequest_carriesTheDetails_andOkhttpRefusesTheHiddenAddress() throws Exception {
        setAndroidId();
        start();

        // Every key of the request is hidden, so one key keeps the last value put: the saved id.
        assertTrue(logged("{\"\":\"" + ANDROID_ID + "\"}"));
        // The logged exception comes from OkHttp's URL check, so no response arrives and isValid
        // stays false.
        assertTrue(logged("java.lang.IllegalArgumentException: Expected URL scheme 'http' or 'https' but no colon was found"));
        assertFalse(AdLoader.isValid());
    }

    @Test
    public void cachedConfig_readsNothing_forTheCacheFileNameIsHidden() throws Exception {
        start();
        // The text is written and then readTextFile returns null, so loadAds finds no cached
        // config and the config stays invalid.
        AppInfo.writeTextFile("{\"code\":200,\"valid\":true}");

        assertNull(AppInfo.readTextFile());
        AdManager.getInstance().loadAds();
        assertFalse(AdLoader.isValid());
    }

    @Test
    public void showingAPlacement_showsTheKeptSlotOnceReady_andItsEventsReachTheCallback() throws Exception {
        MainActivity activity = start();
        AdManager manager = AdManager.getInstance();
        View game = top(activity);

        assertFalse(manager.isBannerShowing());
        manager.showBanner();
        // The banner shows inside the ad layout's container, so the top view is unchanged.
        // isBannerShowing turns true only once the main looper has run the posted work.
        assertSame(game, top(activity));
        idle();
        assertTrue(manager.isBannerShowing());
        Host.Recorder recorder = new Host.Recorder();
        manager.showInterstitial(recorder);
        // The interstitial has no container, so it becomes the content view's new top child.
        View ad = top(activity);
        // The half-screen interstitial.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 2, ad.getLayoutParams().height);
        ad.performClick();
        idle();
        close(ad);
        // The callback sees exposure, click and close in that order, and after the close the game
        // view is on top again.
        assertEquals(List.of("exposed", "clicked", "closed"), recorder.calls);
        assertSame(game, top(activity));
    }

    @Test
    public void reward_aVideoPlayedToItsEnd_tellsTheGame200_andTicks() throws Exception {
        MainActivity activity = start();
        // Created directly rather than taken from AdManager; idling after load lets the load
        // complete before show is called.
        RewardVideoAd reward = new RewardVideoAd("", "r", 300000L);
        reward.load();
        idle();
        AdManager.getInstance().setPendingAction("next");
        reward.show(null);

        close(top(activity));
        // 200=0, then the pending action that onAdTick ran (its marker hidden: a message to the game).
        assertEquals(List.of("1001", "2000", ""), gameMessages());
    }

    @Test
    public void afterAnAd_everySecondActionShowsTheInterstitial_elseThePendingActionRuns() throws Exception {
        MainActivity activity = start();
        // validConfig replaces AdLoader.response, so c09 set through AdLoader.response lands on
        // the same new object as c14.
        validConfig().data.c14 = 1;
        AdLoader.response.data.c09 = 1;
        AdManager manager = AdManager.getInstance();
        View game = top(activity);
        manager.showPrimaryChain();
        manager.showPrimaryChain();
        manager.preloadPlacement("", 0);
        idle();
        manager.setPendingAction("next");

        // The first tick shows an ad, so the game gets no new message; the second tick runs the
        // pending action, which sends one message.
        manager.onAdTick();
        // The 500 ms idle lets a delayed show reach the screen before the top view is checked.
        idleFor(500);
        assertTrue(top(activity) != game);
        assertEquals(List.of("1001"), gameMessages());
        manager.onAdTick();
        assertEquals(List.of("1001", ""), gameMessages());
    }

    @Test
    public void preload_loadsTheSlotsNotReady_andIsBannerShowingThenSaysReady() throws Exception {
        start();
        AdManager manager = AdManager.getInstance();

        assertTrue(manager.preloadPlacement("", 0));
        idle();
        // isBannerShowing turns true once the preloaded slots have loaded, without showBanner
        // being called.
        assertTrue(manager.isBannerShowing());
        assertFalse(manager.preloadPlacement("", 2));
    }

    @Test
    public void refresh_onResumeShowsTheSwitchedOnChainASecondLater_andRefreshAllResetsIt() throws Exception {
        MainActivity activity = start();
        validConfig().data.c02 = 1;
        AdManager manager = AdManager.getInstance();
        View game = top(activity);
        manager.preloadPlacement("", 0);
        idle();

        // onResume shows nothing at once; the chain appears only after the one-second delay, and
        // refreshAll takes it down so the game is on top again.
        manager.onResume();
        assertSame(game, top(activity));
        idleFor(1000);
        assertTrue(top(activity) != game);
        manager.refreshAll();
        assertSame(game, top(activity));
    }

    @Test
    public void exit_showsTheExitAdWhereSwitchedOn_thenEndsTheGame() throws Exception {
        MainActivity activity = start();
        validConfig().data.c11 = 1;
        View game = top(activity);
        AdManager.getInstance().preloadPlacement("", 0);
        idle();

        // onBackPressed goes to AdManager.onExit. With c11 on, it puts the exit ad on top,
        // finishes the activity and kills the process, which the test checks through Robolectric's
        // shadows.
        activity.onBackPressed();
        assertTrue(top(activity) != game);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void eventReports_areSkippedWithoutAValidConfig_andStopAtTheSharedPreferenceKeyWithOne() throws Exception {
        start();
        // Without a valid config, reportEvent sends nothing, while logEvent still logs its
        // arguments joined with no separator, as "u2ex".
        AdLoader.reportEvent("u", 1);
        AdLoader.logEvent("u", 2, "e", "x");
        assertTrue(logged("u2ex"));

        validConfig().data.c01 = 1;
        // The device id's key is the counters' key: its string read meets an int.
        assertThrows(ClassCastException.class, () -> AdLoader.reportEvent("u", 1));
    }

    @Test
    public void switches_readTheConfig_andThePreferenceFlagStopsAtTheSharedKey() throws Exception {
        start();
        // isSplashEnabled follows c13 on whatever response is current.
        assertFalse(AdSwitches.isSplashEnabled());
        validConfig().data.c13 = 1;
        assertTrue(AdSwitches.isSplashEnabled());
        assertThrows(ClassCastException.class, AdSwitches::isPrefFlagSet);
    }

    @Test
    public void helpers_giveTheAppsDetails_andNetworkUtilsStopsAtTheHiddenServiceName() throws Exception {
        MainActivity activity = start();
        // The version name, version code and package name come from the test build's manifest.
        assertEquals("1.0", AppInfo.getVersionName());
        assertEquals(1, AppInfo.getVersionCode());
        assertEquals("com.jaltalor.game", AppInfo.getPackageName());
        assertThrows(NullPointerException.class, () -> NetworkUtils.isNetworkConnected(activity));
    }
}
