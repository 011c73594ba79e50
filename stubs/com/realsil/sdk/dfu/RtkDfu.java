// Stand-in for the vendor's firmware-update library (not served by any registry): holds its settings.
package com.realsil.sdk.dfu;

import android.content.Context;

public class RtkDfu {
    private static Context context;
    private static boolean debug;

    public static void initialize(Context context, boolean debug) {
        RtkDfu.context = context.getApplicationContext();
        RtkDfu.debug = debug;
    }
}
