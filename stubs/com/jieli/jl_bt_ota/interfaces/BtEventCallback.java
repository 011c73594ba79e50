// Stand-in for the watch library (com.jieli, not served): the OTA manager's link events.
package com.jieli.jl_bt_ota.interfaces;

import android.bluetooth.BluetoothDevice;

public abstract class BtEventCallback {
    /** 1: the watch is connected and ready for OTA; 2: it is not; 0: disconnected. */
    public void onConnection(BluetoothDevice device, int status) {
    }
}
