package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: a message sent to the game is printed as
 * "object.method message" on standard output and to the log (tag UnityPlayer).
 */
public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + " " + message;
        System.out.println(line);
        Log.i(TAG, line);
    }
}
