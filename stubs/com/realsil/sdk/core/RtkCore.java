// Stand-in for the vendor's core library (not served by any registry): takes the context and configuration.
package com.realsil.sdk.core;

import android.content.Context;

public class RtkCore {
    public static void initialize(Context context, RtkConfigure configure) {
    }
}
