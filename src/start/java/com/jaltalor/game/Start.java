package com.jaltalor.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.res.R;

/**
 * The app's start under Robolectric, its Android host: App and MainActivity from the manifest, created,
 * started and resumed; the start-up runs its course; then what the game received and what each ad
 * container holds are printed. Not a test: surefire's patterns leave it out, and it asserts nothing.
 * Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The config request's answer comes on the main looper; then the one- and ten-second delays.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        System.out.println("== Started: " + App.getInstance().getClass().getName() + ", " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
        System.out.println("== The game received (UnitySendMessage object.method(message); the app's strings are hidden):");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("   " + item.msg);
        }
        System.out.println("== The ad containers:");
        int[] ids = {R.id.popup_container, R.id.secondary_container, R.id.splash_container, R.id.ad_container};
        for (int id : ids) {
            ViewGroup container = activity.findViewById(id);
            System.out.println("   " + activity.getResources().getResourceEntryName(id) + ": " + container.getChildCount()
                    + " views, " + (container.getVisibility() == ViewGroup.VISIBLE ? "visible" : "not visible"));
        }
    }
}
