/*
 * Stand-in for the Mob platform SDK entry point (share and SMS services), which can't be had here.
 * It only keeps the application context; there is no service to set up.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
