// Stand-in for the Unity player (com.unity3d.player): UnitySendMessage normally hands a message to
// a script on a Unity GameObject. Here each message is logged and kept in SENT_MESSAGES.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    /** The running Unity player's activity, set when a UnityPlayerActivity is created. */
    public static Activity currentActivity;

    /** Every message sent, oldest first. Tests read and clear it. */
    public static final List<Message> SENT_MESSAGES = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        SENT_MESSAGES.add(new Message(gameObject, method, message));
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    /** One UnitySendMessage call. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        public Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }
}
