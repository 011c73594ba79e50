// Stand-in for the watch library (com.jieli, not served): firmware updates over com.jieli.JLFrame. The subclass
// writes each frame to the watch (sendDataToDevice) and hands on what the watch sends (onReceiveDeviceData) and
// the link's state (onBtDeviceConnection).
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.JLFrame;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public abstract class BluetoothOTAManager {
    /** Link states: 0 disconnected, 1 connected, 2 failed, 3 connecting. */
    public static final int CONNECTED = 1;
    public static final int FAILED = 2;
    public static final int CONNECTING = 3;
    /** Bytes of a DATA frame besides its data: cmd, length and offset. */
    private static final int DATA_OVERHEAD = 7;

    private final List<BtEventCallback> callbacks = new ArrayList<>();
    /** The library takes link events and reports them on the main looper, after the caller has returned. */
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothOTAConfigure bluetoothOption = new BluetoothOTAConfigure();
    private boolean ota;
    private JLFrame.Transfer transfer;

    public BluetoothOTAManager(Context context) {
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public void configure(BluetoothOTAConfigure configure) {
        bluetoothOption = configure;
    }

    public BluetoothOTAConfigure getBluetoothOption() {
        return bluetoothOption;
    }

    public boolean registerBluetoothCallback(BtEventCallback callback) {
        return callback != null && !callbacks.contains(callback) && callbacks.add(callback);
    }

    /** Whether the watch has said that it takes firmware, until the update ends. */
    public boolean isOTA() {
        return ota;
    }

    /** Once connected, the watch is asked whether it takes firmware; its answer is reported as the connection. */
    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        main.post(() -> connection(device, status));
    }

    private void connection(BluetoothDevice device, int status) {
        if (status == CONNECTING) return;
        if (status == CONNECTED && sendDataToDevice(device, JLFrame.frame(JLFrame.OTA_INFO, new byte[0]))) return;
        ota = false;
        if (transfer != null) transfer.onAnswer(JLFrame.frame(JLFrame.END, new byte[]{(byte) JLFrame.REFUSED}));
        report(device, status == CONNECTED ? FAILED : status);
    }

    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        if (transfer != null && transfer.onAnswer(data)) return;
        if (JLFrame.cmd(data) != JLFrame.OTA_INFO) return;
        byte[] answer = JLFrame.payload(data);
        ota = answer.length > 0 && answer[0] == JLFrame.OK;
        report(device, ota ? CONNECTED : FAILED);
    }

    /** Sends the firmware at bluetoothOption's firmwareFilePath; the watch's answer to its end is the outcome. */
    public void startOTA(IUpgradeCallback callback) {
        if (!ota) {
            callback.onError(new BaseError("The watch is not ready for OTA"));
            return;
        }
        byte[] firmware;
        try {
            firmware = Files.readAllBytes(Paths.get(bluetoothOption.getFirmwareFilePath()));
        } catch (IOException | RuntimeException e) {
            callback.onError(new BaseError("Firmware not readable: " + bluetoothOption.getFirmwareFilePath()));
            return;
        }
        callback.onStartOTA();
        int chunk = Math.max(1, bluetoothOption.getMtu() - DATA_OVERHEAD);
        transfer = new JLFrame.Transfer(frame -> sendDataToDevice(getConnectedDevice(), frame), firmware, chunk) {
            @Override
            protected void onProgress(float percent) {
                callback.onProgress(0, percent);
            }

            @Override
            protected void onDone(int status) {
                transfer = null;
                ota = false;
                if (status == JLFrame.OK) callback.onStopOTA();
                else callback.onError(new BaseError(status == JLFrame.BAD_DATA ? "The watch refused the firmware" : "OTA failed"));
            }
        };
        transfer.start(JLFrame.TARGET_FIRMWARE, true, "");
    }

    private void report(BluetoothDevice device, int status) {
        main.post(() -> {
            for (BtEventCallback callback : new ArrayList<>(callbacks)) callback.onConnection(device, status);
        });
    }
}
