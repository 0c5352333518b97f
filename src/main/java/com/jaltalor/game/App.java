/*
 * Application subclass that stores itself in a static field in onCreate for getInstance and hands
 * itself to AppInfo. Its methods pass data to the Unity game, bring MainActivity to the front and
 * end the process.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.StringDecoder;
import com.jaltalor.appkit.AppInfo;
import com.unity3d.player.UnityPlayer;

public class App extends Application {
    private static App instance;
    public boolean returnToMain;

    /**
     * Returns null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInfo.setApplication(this);
    }

    // Hands a key and its value to the game.
    public void setData(int key, int value) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""),
                key + StringDecoder.decode(new byte[]{}, "") + value);
    }

    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public void exitGame(Activity activity) {
        activity.finish();
        // Killing the process after finish ends the game at once instead of leaving it in the
        // background.
        Process.killProcess(Process.myPid());
    }
}
