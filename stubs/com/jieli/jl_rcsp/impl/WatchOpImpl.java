// Stand-in for the watch library (com.jieli, not served): the watch's operations over com.jieli.JLFrame. The
// subclass writes each frame to the watch (sendDataToDevice) and hands on what the watch sends
// (notifyReceiveDeviceData) and the link's state (notifyBtDeviceConnection).
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import com.jieli.JLFrame;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_fatfs.utils.FatUtil;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.DeviceInfo;
import com.jieli.jl_rcsp.model.NotificationMsg;
import com.jieli.jl_rcsp.model.WatchConfigure;
import com.jieli.jl_rcsp.model.base.BaseError;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public abstract class WatchOpImpl {
    /** Connection states: 0 disconnected, 1 connected, 2 failed, 3 connecting. */
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 0;
    /** Data bytes in one DATA frame. */
    public static final int CHUNK = 160;
    /** The status reported when a frame could not be sent or a file could not be read. */
    public static final int ERR_LOCAL = -1;

    private final Map<Integer, Pending<?>> pending = new HashMap<>();
    private JLFrame.Transfer transfer;
    private DeviceInfo deviceInfo;
    private WatchConfigure watchConfigure;

    /** @param way the link to the watch (1: BLE, the only one here) */
    public WatchOpImpl(int way) {
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    /** Null until the connected watch has reported itself. */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /** Null until the connected watch has reported itself. */
    public WatchConfigure getWatchConfigure(BluetoothDevice device) {
        return watchConfigure;
    }

    /** Once connected, the watch is asked for its info; on disconnection the running operations fail. */
    public void notifyBtDeviceConnection(BluetoothDevice device, int status) {
        if (status == CONNECTED) {
            sendDataToDevice(device, JLFrame.frame(JLFrame.INFO, new byte[0]));
        } else if (status == DISCONNECTED) {
            deviceInfo = null;
            watchConfigure = null;
            if (transfer != null) transfer.onAnswer(JLFrame.frame(JLFrame.END, new byte[]{(byte) JLFrame.REFUSED}));
            for (Pending<?> p : pending.values()) p.callback.onFailed(new BaseError("Disconnected"));
            pending.clear();
        }
    }

    public void notifyReceiveDeviceData(BluetoothDevice device, byte[] data) {
        if (transfer != null && transfer.onAnswer(data)) return;
        int cmd = JLFrame.cmd(data);
        if (cmd < 0) return;
        ByteBuffer answer = JLFrame.le(JLFrame.payload(data));
        int status = answer.remaining() > 0 ? answer.get() : JLFrame.BAD_DATA;
        if (cmd == JLFrame.INFO && status == JLFrame.OK && answer.remaining() >= 6) {
            deviceInfo = new DeviceInfo(answer.get());
            boolean expand = answer.get() == 1;
            watchConfigure = new WatchConfigure(new WatchConfigure.FunctionOption(expand),
                    new WatchConfigure.DialExpandInfo(answer.getShort() & 0xFFFF, answer.getShort() & 0xFFFF));
        } else {
            Pending<?> p = pending.remove(cmd);
            if (p != null) p.finish(status);
        }
    }

    public void pushMessageInfo(NotificationMsg message, OnWatchOpCallback<Boolean> callback) {
        request(JLFrame.NOTIFY, message.toBytes(), true, callback);
    }

    /** Sends the file at filePath to the watch under its FAT path; onStop gives 0 when the watch kept it. */
    public void createWatchFile(String filePath, boolean replace, OnFatFileProgressListener listener) {
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(filePath));
        } catch (IOException e) {
            listener.onStop(ERR_LOCAL);
            return;
        }
        listener.onStart(filePath);
        transfer = new JLFrame.Transfer(frame -> sendDataToDevice(getConnectedDevice(), frame), data, CHUNK) {
            @Override
            protected void onProgress(float percent) {
                listener.onProgress(percent);
            }

            @Override
            protected void onDone(int status) {
                transfer = null;
                listener.onStop(status);
            }
        };
        transfer.start(JLFrame.TARGET_FILE, replace, FatUtil.getFatFilePath(filePath));
    }

    /** Shows the dial at the FAT path. */
    public void setCurrentWatchInfo(String fatPath, OnWatchOpCallback<FatFile> callback) {
        request(JLFrame.DIAL, fatPath.getBytes(StandardCharsets.UTF_8), new FatFile(), callback);
    }

    /** Enables the custom background at the FAT path. */
    public void enableCustomWatchBg(String fatPath, OnWatchOpCallback<FatFile> callback) {
        request(JLFrame.BACKGROUND, fatPath.getBytes(StandardCharsets.UTF_8), new FatFile(), callback);
    }

    private <T> void request(int cmd, byte[] payload, T result, OnWatchOpCallback<T> callback) {
        pending.put(cmd, new Pending<>(callback, result));
        if (!sendDataToDevice(getConnectedDevice(), JLFrame.frame(cmd, payload))) {
            pending.remove(cmd);
            callback.onFailed(new BaseError("Not sent"));
        }
    }

    private static final class Pending<T> {
        final OnWatchOpCallback<T> callback;
        final T result;

        Pending(OnWatchOpCallback<T> callback, T result) {
            this.callback = callback;
            this.result = result;
        }

        void finish(int status) {
            if (status == JLFrame.OK) callback.onSuccess(result);
            else callback.onFailed(new BaseError(status == JLFrame.REFUSED ? "Refused by the watch" : "Bad data"));
        }
    }
}
