/*
 * Runs one pass of the plugin in the order a game would use it, from log level and initialization
 * through interstitial, banner and native ad, each used and then torn down. Instead of asserting
 * anything, it prints the interstitial's ready state and then every message the game received, in
 * order.
 */
package com.zenbevio;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the Unity game's part: Robolectric hosts the activity, UnityPlayer (a stand-in) takes the
 * messages, and the plugin is called in a game's order. Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playTheGame() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        InMobiPlugin plugin = InMobiPluginBase.instance();

        plugin.setLogLevel(1);
        plugin.initialize("example-account", "{\"age\":30,\"gender\":\"female\",\"language\":\"en\"}");
        plugin.loadInterstitial(1001, "level-end", "games", "{\"level\":\"3\"}");
        // Runs any tasks queued on the main looper, so posted work has finished before the state
        // is read.
        ShadowLooper.idleMainLooper();
        System.out.println("getInterstitialState: " + plugin.getInterstitialState("level-end"));
        plugin.showInterstitial("level-end");
        plugin.removeInterstitial("level-end");
        // Alignment 5 puts the banner at bottom-center, 320 by 50 dp, on placement 2002 with a
        // 30-second refresh.
        plugin.createBanner(5, 320, 50, 2002, 30, "bottom", "games", null);
        plugin.loadBanner("bottom");
        plugin.destroyBanner("bottom");
        plugin.loadNativeAd(3003);
        plugin.bindNative();
        plugin.reportAdClick("{\"button\":\"install\"}");
        plugin.unbindNative();
        plugin.destroyNativeAd();
        // Drains the looper again so that work posted by the destroy calls runs before the
        // messages are printed.
        ShadowLooper.idleMainLooper();

        for (String[] message : UnityPlayer.messages) {
            System.out.println(message[0] + " " + message[1] + " " + message[2]);
        }
    }
}
