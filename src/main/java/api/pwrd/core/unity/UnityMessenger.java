package api.pwrd.core.unity;

import com.unity3d.player.UnityPlayer;

/** Sends messages to the game's "Main" object in the engine. */
public final class UnityMessenger {
    public static final String MAIN_OBJECT = "Main";

    public static void SendMessageToMain(String method, String message){
        UnityPlayer.UnitySendMessage(MAIN_OBJECT, method, message);
    }
}
