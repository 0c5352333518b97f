/*
 * Drives AdManager under Robolectric on the activity from Host.start, with the valid config's
 * placement ids set to one letter each. setUp reads the private adSlots map by reflection, so each
 * test can load a slot by its id and check whether it is ready or showing. Loads finish only when
 * idle() runs the main looper's posted work. The rotation counter lives in AppInfo's preferences,
 * so tests set it with saveInt before a show.
 */
package com.jaltalor.ads;

import static com.jaltalor.Host.gameMessages;
import static com.jaltalor.Host.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaltalor.Host;
import com.jaltalor.appkit.AppInfo;
import com.jaltalor.game.MainActivity;
import com.xiaomi.ad.mediation.MMAdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * AdManager's rules. A config with one-letter ids tells the slots apart: the kept placement (all keys are
 * hidden, so one) tries qp1 and qp2 rotated, then jl1 and jl2; the hidden separator splits their chain into
 * letters.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private MainActivity activity;
    private AdManager manager;
    private Map<String, BaseAdSlot> slots;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        activity = Host.start();
        // The tests look slots up by these ids, so the ids are set before loadAds builds the
        // slots.
        AdResponse.AdIdList ids = Host.validConfig().adlist;
        ids.qp1 = "a";
        ids.qp2 = "b";
        ids.jl1 = "c";
        ids.jl2 = "d";
        manager = AdManager.getInstance();
        manager.loadAds();
        // adSlots is private, and the unchecked cast of its value is why setUp suppresses that
        // warning.
        Field field = AdManager.class.getDeclaredField("adSlots");
        field.setAccessible(true);
        slots = (Map<String, BaseAdSlot>) field.get(manager);
    }

    @Test
    public void theIdsAreRotatedByACounterThatEachShowAdvances() {
        manager.preloadPlacement("", 0);
        idle();
        // With the counter at 1, the rotation picks "b" over "a", and the show then moves the
        // counter from 1 to 2.
        AppInfo.saveInt("", 1);

        manager.showPlacement("");
        assertTrue(slots.get("b").isShowing());
        assertFalse(slots.get("a").isShowing());
        assertEquals(2, AppInfo.getCounter(""));
    }

    @Test
    public void theFirstReadySlotShows_andTheRestArePreloaded() {
        slots.get("b").load();
        idle();
        AppInfo.saveInt("", 0);

        // Counter 0 would try "a" first, but only "b" is loaded, so "b" shows. "a" is preloaded
        // instead: it is not ready right after the show, and it is ready once idle() finishes its
        // load.
        manager.showPlacement("");
        assertTrue(slots.get("b").isShowing());
        assertFalse(slots.get("a").isReady());
        idle();
        assertTrue(slots.get("a").isReady());
    }

    @Test
    public void whenTheTriedSlotFails_aReadyOneOfTheChainShows() {
        slots.get("b").load();
        // A separate finished activity makes later loads fail with ERROR_NO_ACTIVITY while the
        // host activity stays alive. "b" was asked to load before the swap, and the test expects
        // that load to succeed.
        manager.setActivity(finishedActivity());
        AppInfo.saveInt("", 0);
        Host.Recorder recorder = new Host.Recorder();

        // Nothing is ready yet: "a" is tried, and its load fails on the finished activity.
        manager.showSequence("", 1, recorder);
        idle();
        // Only "exposed" reaches the caller: the failure of "a" is not reported because "b" in the
        // same chain could show.
        assertTrue(slots.get("b").isShowing());
        assertEquals(List.of("exposed"), recorder.calls);
    }

    @Test
    public void thePendingActionRunsOnce_andTheCallerHearsTheFailure_whenTheWholeChainFails() {
        // Finishing the host activity makes every slot of the chain fail to load.
        activity.finish();
        manager.setPendingAction("next");
        Host.Recorder recorder = new Host.Recorder();

        manager.showSequence("", 1, recorder);
        idle();
        manager.processPendingAction();
        // There are exactly two game messages, so the explicit processPendingAction call must not
        // run "next" a second time.
        assertEquals(List.of("1001", ""), gameMessages());
        assertEquals(List.of("failure " + MMAdLoader.ERROR_NO_ACTIVITY), recorder.calls);
    }

    @Test
    public void eachGameCallShowsOnlyWhenItsSwitchIsOn() {
        List<Runnable> calls = List.of(manager::showSplash, manager::showPrimaryChain, manager::showSecondaryChain,
                manager::showTertiaryChain, manager::showQuaternaryChain);
        List<Consumer<AdResponse.AdData>> switches = List.of(data -> data.c07 = 1, data -> data.c09 = 1,
                data -> data.c04 = 1, data -> data.c08 = 1, data -> data.c02 = 1);
        // The calls and the AdData switches are paired by index. Each round first checks that the
        // call shows nothing while all switches are off.
        for (int i = 0; i < calls.size(); i++) {
            manager.preloadPlacement("", 0);
            idle();
            calls.get(i).run();
            assertFalse(slots.get("a").isShowing() || slots.get("b").isShowing());
            switches.get(i).accept(AdLoader.response.data);
            calls.get(i).run();
            assertTrue(slots.get("a").isShowing() || slots.get("b").isShowing());
            // refreshAll and a fresh AdData put the slots and the switches back before the next
            // round.
            manager.refreshAll();
            AdLoader.response.data = AdLoader.response.new AdData();
        }
    }

    private static Activity finishedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.finish();
        return activity;
    }
}
