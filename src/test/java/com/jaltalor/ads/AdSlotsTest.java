/*
 * Builds each ad slot kind directly on the started MainActivity's containers, with loads that
 * finish when idle() runs the main looper. A shown ad is found by searching the content view for
 * its Close button, so a null result means nothing is shown. The tests cover where and how tall
 * each kind shows, what its listener hears, expiry, failure on a finishing activity, a show that
 * waits for its load, the minimum interval between loads, and reset. The splash is checked apart
 * from the other kinds because it loads within show.
 */
package com.jaltalor.ads;

import static com.jaltalor.Host.close;
import static com.jaltalor.Host.gameMessages;
import static com.jaltalor.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltalor.Host;
import com.jaltalor.game.MainActivity;
import com.xiaomi.ad.mediation.MMAdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.res.R;

/** Each ad kind as its slot, built on the started MainActivity with an id and its container. */
@RunWith(RobolectricTestRunner.class)
public class AdSlotsTest {
    /**
     * Lifetime given to every slot. The expiry tests move the load time back by EXPIRY + 1 to pass
     * it.
     */
    private static final long EXPIRY = 300000L;
    private MainActivity activity;
    private ViewGroup content;
    private FrameLayout popup;
    private FrameLayout secondary;
    private FrameLayout splash;
    /**
     * Screen height in pixels. It is the expected height of the full interstitial and the reward
     * video, and half of it is expected for the other interstitial.
     */
    private int height;

    @Before
    public void setUp() throws Exception {
        activity = Host.start();
        content = activity.findViewById(android.R.id.content);
        popup = activity.findViewById(R.id.popup_container);
        secondary = activity.findViewById(R.id.secondary_container);
        splash = activity.findViewById(R.id.splash_container);
        height = activity.getResources().getDisplayMetrics().heightPixels;
    }

    private List<BaseAdSlot> loadingKinds() {
        // The six kinds are in the order the place and height lists below expect. The two
        // interstitials differ only in the boolean: true gives the full screen height and false
        // gives half of it.
        return List.of(new MiBannerAd("", "b", EXPIRY, popup), new TemplateAdSlot("", "t", EXPIRY, secondary, null),
                new FullScreenInterstitialSlot("", "q", EXPIRY, true), new FullScreenInterstitialSlot("", "h", EXPIRY, false),
                new FloatingTemplateAd("", "f", EXPIRY), new RewardVideoAd("", "r", EXPIRY));
    }

    /** The shown ad: the placeholder that holds a Close button. */
    private View shownAd(View view) {
        // The search is depth-first. The first Button found is taken as the Close button, and its
        // parent is the ad's frame.
        if (view instanceof Button) return (View) view.getParent();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownAd(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachKind_loadsShowsInItsPlace_andReportsClickAndClose() {
        List<BaseAdSlot> slots = loadingKinds();
        // These lists are index-aligned with loadingKinds. The banner shows in the popup container
        // at the banner height, and the template fills the secondary container. The other kinds
        // show on the activity's content.
        List<ViewGroup> places = List.of(popup, secondary, content, content, content, content);
        List<Integer> heights = List.of(AdSwitches.BannerConfig.getBannerHeight(), ViewGroup.LayoutParams.MATCH_PARENT,
                height, height / 2, ViewGroup.LayoutParams.MATCH_PARENT, height);
        for (int i = 0; i < slots.size(); i++) {
            BaseAdSlot slot = slots.get(i);
            Host.Recorder recorder = new Host.Recorder();
            slot.load();
            idle();
            assertTrue(slot.isReady());
            slot.show(recorder);
            View ad = shownAd(content);
            ViewGroup place = (ViewGroup) ad.getParent();
            // The floating ad sits in an extra wrapper placed at the left top, so the check climbs
            // one more level to reach content.
            if (slot instanceof FloatingTemplateAd) {
                assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) place.getLayoutParams()).gravity);
                place = (ViewGroup) place.getParent();
            }
            assertSame(places.get(i), place);
            assertEquals((int) heights.get(i), ad.getLayoutParams().height);
            assertTrue(slot.isShowing());
            // A click on the frame counts as the user's click, and close() then ends the ad. The
            // recorder must hear exposed, clicked and closed, in that order.
            ad.performClick();
            idle();
            close(ad);
            assertEquals(List.of("exposed", "clicked", "closed"), recorder.calls);
            assertFalse(slot.isShowing());
            // After the close nothing is left in the view tree, so the next kind starts clean.
            assertNull(shownAd(content));
        }
        // The reward video played to its end.
        assertTrue(gameMessages().contains("2000"));

        Host.Recorder recorder = new Host.Recorder();
        // A splash is never loaded first: show loads it into the splash container. With no click,
        // its recorder hears only exposed and closed, and the container is hidden afterwards.
        new MiSplashAd("", "s", EXPIRY, splash).show(recorder);
        idle();
        assertSame(splash, shownAd(content).getParent());
        close(shownAd(content));
        assertEquals(List.of("exposed", "closed"), recorder.calls);
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void eachKind_expiresAfterItsDuration() {
        List<BaseAdSlot> slots = loadingKinds();
        for (BaseAdSlot slot : slots) {
            slot.load();
        }
        idle();
        for (BaseAdSlot slot : slots) {
            assertTrue(slot.isReady());
            // Ages the load past its lifetime without waiting. With EXPIRY at 300000, moving the
            // load time back 300001 ms makes its age exceed EXPIRY, so isReady turns false.
            slot.loadedAtMillis -= EXPIRY + 1;
            assertFalse(slot.isReady());
        }
        MiSplashAd splashAd = new MiSplashAd("", "s", EXPIRY, splash);
        // The splash was never loaded, so its expiry is checked through isExpired with a load time
        // set by hand.
        splashAd.loadedAtMillis = System.currentTimeMillis() - EXPIRY - 1;
        assertTrue(splashAd.isExpired());
    }

    @Test
    public void eachKind_failsToLoadOnAFinishingActivity() {
        // The loader checks the activity when its posted work runs, so each load fails with
        // ERROR_NO_ACTIVITY and the slot stays not ready.
        activity.finish();
        for (BaseAdSlot slot : loadingKinds()) {
            Host.Recorder recorder = new Host.Recorder();
            slot.loadAd(false, recorder);
            idle();
            assertEquals(List.of("failure " + MMAdLoader.ERROR_NO_ACTIVITY), recorder.calls);
            assertFalse(slot.isReady());
        }
        MiSplashAd splashAd = new MiSplashAd("", "s", EXPIRY, splash);
        Host.Recorder recorder = new Host.Recorder();
        splashAd.show(recorder);
        idle();
        assertEquals(3, splashAd.loadState);
        assertEquals(List.of("failure " + MMAdLoader.ERROR_NO_ACTIVITY), recorder.calls);
        // A failed splash leaves its container hidden, just as after a close.
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void aShowDuringAPreload_showsTheAdWhenItLoads_orTellsTheFailure() {
        for (BaseAdSlot slot : loadingKinds()) {
            Host.Recorder recorder = new Host.Recorder();
            slot.load();
            // Shown before idle(), the slot is still loading. The show waits and the ad appears
            // once the load completes, so only "exposed" is heard.
            slot.show(recorder);
            idle();
            assertEquals(List.of("exposed"), recorder.calls);
            // reset takes the ad down so the next kind is not shown over it.
            slot.reset();
        }
        activity.finish();
        for (BaseAdSlot slot : loadingKinds()) {
            Host.Recorder recorder = new Host.Recorder();
            slot.load();
            // With the activity finished, the waiting show gets the load's failure instead of an
            // ad.
            slot.show(recorder);
            idle();
            assertEquals(List.of("failure " + MMAdLoader.ERROR_NO_ACTIVITY), recorder.calls);
        }
    }

    @Test
    public void aLoadUnderWayHoldsOffTheNext_untilItsIntervalHasPassed() {
        BaseAdSlot banner = new MiBannerAd("", "b", EXPIRY, popup);
        Host.Recorder first = new Host.Recorder();
        Host.Recorder second = new Host.Recorder();
        banner.loadAd(false, first);
        // The second request comes while the first is under way and is dropped: its recorder hears
        // nothing, not even after idle().
        banner.loadAd(false, second);
        idle();
        assertEquals(List.of("success"), first.calls);
        assertEquals(List.of(), second.calls);

        // Setting loadState to 1 and moving the last attempt back past minIntervalMillis lets the
        // same call go through.
        banner.loadState = 1;
        banner.lastLoadAttemptMillis -= banner.minIntervalMillis + 1;
        banner.loadAd(false, second);
        idle();
        assertEquals(List.of("success"), second.calls);

        // A reward video's load() holds off a retry for the interval too.
        RewardVideoAd reward = new RewardVideoAd("", "r", EXPIRY);
        reward.load();
        idle();
        // Marking the video not loaded makes load() try again. Within the interval the attempt is
        // skipped, so isReady stays false.
        reward.loaded = false;
        reward.load();
        idle();
        assertFalse(reward.isReady());
        reward.lastLoadAttemptMillis -= reward.minIntervalMillis + 1;
        reward.load();
        idle();
        assertTrue(reward.isReady());
    }

    @Test
    public void showBeforeALoad_loadsThenShows_andResetTakesItDown() {
        BaseAdSlot banner = new MiBannerAd("", "b", EXPIRY, popup);
        Host.Recorder recorder = new Host.Recorder();
        banner.show(recorder);
        // Nothing shows at once: the show first loads, and the ad appears only after idle(),
        // following the success report.
        assertNull(shownAd(content));
        idle();
        assertEquals(List.of("success", "exposed"), recorder.calls);
        assertSame(popup, shownAd(content).getParent());

        banner.reset();
        assertFalse(banner.isShowing());
        assertNull(shownAd(content));
        // Besides removing the ad, reset hides the popup container.
        assertEquals(View.INVISIBLE, popup.getVisibility());
    }
}
