/*
 * STAND-IN for the Unity engine's com.unity3d.player.UnityPlayer (a game has the real class from Unity).
 * It exists only so that GuideWebActivity compiles and runs here: UnitySendMessage logs what it was sent
 * (tag "UnityPlayer") instead of delivering it to a GameObject. Compiled into the build by build-helper's add-source.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
