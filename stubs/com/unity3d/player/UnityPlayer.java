// Stand-in for Unity's player, which is not here: in a real game Unity's own UnityPlayer sets
// currentActivity to the game's Activity. Only the field that the plug-in reads is kept.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
