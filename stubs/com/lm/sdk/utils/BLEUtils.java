// Stand-in for the ring library (com.lm.sdk), which no registry serves: scanning, the link to the ring and
// its state flags.
package com.lm.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.lm.sdk.BLEService;

import java.util.HashMap;
import java.util.Map;

public class BLEUtils {
    /** The text of the notification that the library shows while the ring is connected. */
    public static String contentTitle = "";
    private static boolean getToken;
    private static final Map<BluetoothAdapter.LeScanCallback, ScanCallback> scans = new HashMap<>();

    public static boolean isGetToken() {
        return getToken;
    }

    public static void setGetToken(boolean value) {
        getToken = value;
    }

    /** The link's connecting flag, which nothing here reads. */
    public static void setConnecting(boolean value) {
    }

    /** Scans for rings: each advertisement reaches [callback] with its signal strength and raw record. */
    public static void startLeScan(Context context, BluetoothAdapter.LeScanCallback callback) {
        stopLeScan(context, callback);
        ScanCallback scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                byte[] record = result.getScanRecord() == null ? new byte[0] : result.getScanRecord().getBytes();
                callback.onLeScan(result.getDevice(), result.getRssi(), record);
            }
        };
        scans.put(callback, scan);
        scanner().startScan(scan);
    }

    public static void stopLeScan(Context context, BluetoothAdapter.LeScanCallback callback) {
        ScanCallback scan = scans.remove(callback);
        if (scan != null) scanner().stopScan(scan);
    }

    private static BluetoothLeScanner scanner() {
        return BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
    }

    /** Forgets a pairing with the device, where the system has one. */
    public static void removeBond(BluetoothDevice device) {
        if (device.getBondState() == BluetoothDevice.BOND_NONE) return;
        try {
            device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            Logger.show("BLEUtils", "removeBond: " + e);
        }
    }

    public static void connectLockByBLE(Context context, BluetoothDevice device) {
        BLEService.connect(context, device);
    }

    public static void disconnectBLE(Context context) {
        BLEService.disconnect();
    }
}
