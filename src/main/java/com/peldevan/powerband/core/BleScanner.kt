/*
 * Runs one timed BLE scan at a time on the adapter's LE scanner and hands results to the supplied
 * ScanCallback. startScan sets a busy flag, posts an automatic stop to a main-thread handler and
 * starts the scan. stopScan is called by that timer or directly; it clears the flag and any
 * pending stop, halts the scanner and calls stopListener.
 */
package com.peldevan.powerband.core

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log

import java.util.concurrent.atomic.AtomicBoolean

class BleScanner(
        private val mBluetoothAdapter: BluetoothAdapter,
        private val leScanCallback: ScanCallback,
        private val stopListener: () -> Unit) {

    companion object {
        const val TAG = "BleScanner"
    }

    private val mHandler = Handler(Looper.getMainLooper())

    private var isScanning = AtomicBoolean(false)

    /**
     * timeOut is in seconds, so the default 4 posts the stop after 4 * 1000 = 4000 ms. A call made
     * while a scan is running only logs and returns.
     */
    fun startScan(timeOut: Int = 4, filters: List<ScanFilter> = emptyList()) {
        if (isScanning.get()) {
            Log.e(TAG, "Already scanning")
            return
        }
        isScanning.set(true)
        mHandler.postDelayed({
            if (isScanning.get()) {
                isScanning.set(false)
                stopScan()
            }
        }, timeOut * 1000L)
        // Report delay and PHY are set only from API 26 up, while the match settings below apply
        // on every version.
        val builder: ScanSettings.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(0)
                    .setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED)
        } else {
            ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        }
        with(builder) {
            setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
            setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
        }
        // android 5.0以后使用此方法进行扫描
        // bluetoothLeScanner is null while Bluetooth is off: nothing is found, and the stop above
        // still ends the scan.
        mBluetoothAdapter.bluetoothLeScanner?.startScan(filters, builder.build(), leScanCallback)
    }

    fun stopScan() {
        isScanning.set(false)
        // A pending automatic stop belongs to this scan, not to the next one.
        mHandler.removeCallbacksAndMessages(null)
        if (mBluetoothAdapter.bluetoothLeScanner != null) {
            mBluetoothAdapter.bluetoothLeScanner.stopScan(leScanCallback)
            Log.i(TAG, "Scanning stopped")
        }
        // stopListener runs on every stop, including the timed one and the case where the scanner
        // is null.
        stopListener.invoke()
    }

}
