// Stand-in for the ring library (com.lm.sdk), which no registry serves: its debug log.
package com.lm.sdk.utils;

import android.util.Log;

public class Logger {
    public static boolean debug;

    public static void show(String tag, String message) {
        if (debug) Log.d(tag, message);
    }
}
