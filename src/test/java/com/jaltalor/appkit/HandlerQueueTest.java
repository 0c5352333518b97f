/*
 * Runs HandlerQueue on the main looper. idle() runs what is due now, and idleFor() moves the clock
 * forward so delayed work comes due.
 */
package com.jaltalor.appkit;

import static com.jaltalor.Host.idle;
import static com.jaltalor.Host.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandlerQueueTest {
    private final List<String> ran = new ArrayList<>();

    @Test
    public void runsPostedTasksInTurn_andDelayedOnesWhenTheirTimeComes() {
        HandlerQueue queue = new HandlerQueue(Looper.getMainLooper());
        // This task is posted before the others but delayed 100 ms, so it runs last.
        queue.postDelayed(() -> ran.add("later"), 100);
        queue.post(() -> ran.add("first"));
        queue.post(() -> ran.add("second"));
        idle();
        assertEquals(List.of("first", "second"), ran);
        idleFor(100);
        assertEquals(List.of("first", "second", "later"), ran);
        // A null task is rejected with a NullPointerException.
        assertThrows(NullPointerException.class, () -> queue.post(null));
    }

    @Test
    public void handsMessagesToItsCallback_andRemovesWhatIsAskedFor() {
        // Messages go to the callback given here, which records each message's what.
        HandlerQueue queue = new HandlerQueue(Looper.getMainLooper(), msg -> ran.add("what " + msg.what));
        queue.sendEmptyDelayed(1, 10);
        queue.sendEmptyDelayed(2, 10);
        // Only the message with what 2 is removed.
        queue.removeMessages(2);
        idleFor(10);
        assertEquals(List.of("what 1"), ran);

        queue.post(() -> ran.add("task"));
        queue.sendEmptyDelayed(3, 10);
        // A null token removes every pending task and message, so neither the task nor message 3
        // runs.
        queue.removeCallbacksAndMessages(null);
        idleFor(10);
        assertEquals(List.of("what 1"), ran);
    }
}
