package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine, which is not rebuilt here: each message that the app sends to
 * Unity is written to the Android log under the tag "UnityPlayer".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs here; Unity itself calls the method on the named game object.
        Log.i("UnityPlayer", gameObject + "|" + method + "|" + message);
    }
}
