// Stand-in for Unity's UnityPlayer (Unity is the engine that loads the plugin in a game): the
// game's activity, and every message sent to the game, kept in order.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as {gameObject, methodName, message}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[] { gameObject, methodName, message });
    }
}
