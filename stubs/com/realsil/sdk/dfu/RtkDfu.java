// Stand-in for the vendor's firmware-update library (not served by any registry): takes its settings.
package com.realsil.sdk.dfu;

import android.content.Context;

public class RtkDfu {
    public static void initialize(Context context, boolean debug) {
    }
}
