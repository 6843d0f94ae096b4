package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric start-up of crash reporting, which no registry serves: it starts nothing.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
