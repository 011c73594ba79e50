// Stand-in for the wristband library (not served by any registry): what a scan for wristbands reports; each
// method does nothing until a subclass overrides it.
package com.renrilin.ukprotocollibary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

public class WristbandScanCallback {
    /** A wristband was found, with its advertising bytes. */
    public void onWristbandDeviceFind(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }

    public void onWristbandDeviceFind(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
    }

    public void onLeScanEnable(boolean enable) {
    }

    /** The wristband logged in (true) or out while this scan callback was held. */
    public void onWristbandLoginStateChange(boolean connected) {
    }

    public void onStartLeScan() {
    }

    /** The scan ended when its period was over. */
    public void onStopLeScan() {
    }

    /** The scan was stopped before its period was over. */
    public void onCancelLeScan() {
    }
}
