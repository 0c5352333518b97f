package com.jaltalor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.ads.AdCallback;
import com.jaltalor.ads.AdLoader;
import com.jaltalor.ads.AdManager;
import com.jaltalor.ads.AdResponse;
import com.jaltalor.game.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as its Android host does, and reads what the game and the screen got. */
public final class Host {
    private Host() {
    }

    /** App and MainActivity from the manifest, created, started and resumed; the start-up runs its course. */
    public static MainActivity start() throws ReflectiveOperationException {
        // Statics outlive a test in Robolectric's sandbox: begin as a new process would.
        AdLoader.response = new AdResponse();
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(11000);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What UnitySendMessage handed the game; object, method and App.setData's separator are hidden. */
    public static List<String> gameMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg.substring(2, item.msg.length() - 1));
        }
        return messages;
    }

    public static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals(message));
    }

    /** Makes the config valid, as a server's answer with code 200 would; its switches are then set on it. */
    public static AdResponse validConfig() {
        AdResponse response = new AdResponse();
        response.code = 200;
        response.valid = true;
        AdLoader.response = response;
        return response;
    }

    /** The view on top of the activity's content: where an ad without a container shows. */
    public static View top(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Clicks an ad placeholder's Close button. */
    public static void close(View placeholder) {
        ((ViewGroup) placeholder).getChildAt(0).performClick();
        idle();
    }

    public static class Recorder implements AdCallback {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            calls.add("failure " + errCode);
        }

        @Override
        public void onClosed() {
            calls.add("closed");
        }

        @Override
        public void onClicked() {
            calls.add("clicked");
        }

        @Override
        public void onExposed() {
            calls.add("exposed");
        }
    }
}
