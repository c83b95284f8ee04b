// Stand-in for the Unity engine's player class: only the activity that Unity hands to its plugins.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The activity Unity runs in, set by the host. */
    public static Activity currentActivity;
}
