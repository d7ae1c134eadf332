// Stand-in for the Unity player (com.unity3d.player): the activity a Unity game runs in.
// Here it is a plain Activity so that SDKMainActivity can extend it. Like Unity's, it makes
// itself UnityPlayer.currentActivity when it is created.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike Unity's activity, this one makes and shows no player view.
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
