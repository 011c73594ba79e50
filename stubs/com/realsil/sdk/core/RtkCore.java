// Stand-in for the vendor's core library (not served by any registry): holds the context and configuration.
package com.realsil.sdk.core;

import android.content.Context;

public class RtkCore {
    private static Context context;
    private static RtkConfigure configure;

    public static void initialize(Context context, RtkConfigure configure) {
        RtkCore.context = context.getApplicationContext();
        RtkCore.configure = configure;
    }
}
