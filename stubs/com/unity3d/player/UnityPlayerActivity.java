// Stand-in for the Unity player (com.unity3d.player): the activity a Unity game runs in.
// Here it is a plain Activity so that SDKMainActivity can extend it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
