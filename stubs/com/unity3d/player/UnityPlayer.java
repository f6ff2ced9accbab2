// Stand-in for the Unity engine, which hosts the game and is not part of this project: it logs
// each message that would reach a game object, under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message){
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
