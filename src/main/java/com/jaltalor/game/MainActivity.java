/*
 * Hosts the Unity player as its content view and lays the ad layout over it at full size. onCreate
 * then starts the config request, hands the activity and that layout to AdManager, and begins its
 * refresh cycle; resume and back presses go to AdManager.
 */
package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.StringDecoder;
import com.jaltalor.ads.AdLoader;
import com.jaltalor.ads.AdManager;
import com.unity3d.player.UnityPlayer;

import app.res.R;

public class MainActivity extends Activity {
    public UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        View root = getLayoutInflater().inflate(R.layout.ad_layout, null);
        // Added after setContentView, the ad layout sits above the player, so ads in its
        // containers draw over the game.
        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The config request reads the device id (a string) before AdManager writes its counters (ints) under the same key.
        AdLoader.initAds(this);
        AdManager.getInstance().init(this, root);
        AdManager.getInstance().startRefreshCycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance().onResume();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does only what AdManager.onExit does.
        AdManager.getInstance().onExit();
    }

    // Hands a message to the game.
    public void sendMsg(String msg) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), msg);
    }
}
