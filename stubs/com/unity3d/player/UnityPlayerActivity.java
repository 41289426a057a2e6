package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's activity: it becomes the current activity and shows the
 * player's view, one plain View where the game draws, inside a layout.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        FrameLayout player = new FrameLayout(this);
        player.addView(new View(this));
        setContentView(player);
    }
}
