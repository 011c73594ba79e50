// Stand-in for the ring library (com.lm.sdk), which no registry serves: its ECG page, which draws the ECG.
// Not rebuilt: a plain activity that lets the project start it.
package com.lm.sdk;

import android.app.Activity;

public class ECGActivity extends Activity {
    public static final String ACTION = "com.lm.sdk.ECG";
}
