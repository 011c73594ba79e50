// Stand-in for the watch library (com.jieli, not served): its log, handed on to Android's.
package com.jieli.jl_rcsp.util;

import android.util.Log;

public final class JL_Log {
    private JL_Log() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
