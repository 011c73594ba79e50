// Stand-in for the ring library (com.lm.sdk), which no registry serves: the GATT link to the ring. Commands
// are written to the ring's write characteristic; each notification of its notify characteristic is a
// reply frame that LmAPI parses. While the ring is connected a notification shows BLEUtils.contentTitle.
package com.lm.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lm.sdk.inter.BluetoothConnectCallback;
import com.lm.sdk.utils.BLEUtils;
import com.lm.sdk.utils.CMDUtils;
import com.lm.sdk.utils.Logger;

import java.util.UUID;

public class BLEService {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final long CONNECT_TIMEOUT = 10000;
    private static final int NOTIFICATION_ID = 0x4C4D;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Context context;
    private static BluetoothGatt gatt;
    private static BluetoothGattCharacteristic writer;
    private static boolean ready;
    private static BluetoothConnectCallback callback;

    private static final Runnable timeout = () -> {
        LmAPI.each(l -> l.timeOut());
        close(133);
    };

    private static final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g != gatt) return;
            if (newState == BluetoothProfile.STATE_CONNECTED) g.discoverServices();
            else if (newState == BluetoothProfile.STATE_DISCONNECTED) close(status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            if (service == null || service.getCharacteristic(WRITE_UUID) == null || service.getCharacteristic(NOTIFY_UUID) == null) {
                Logger.show("BLEService", "not a ring: no ring service");
                g.disconnect();
                return;
            }
            writer = service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            g.setCharacteristicNotification(notify, true);
            g.writeDescriptor(notify.getDescriptor(CLIENT_CONFIG), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (ready || !CLIENT_CONFIG.equals(descriptor.getUuid())) return;
            ready = true;
            handler.removeCallbacks(timeout);
            showNotification();
            LmAPI.each(l -> l.lmBleConnectionSucceeded(BluetoothProfile.STATE_CONNECTED));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (!NOTIFY_UUID.equals(characteristic.getUuid())) return;
            Logger.show("BLEService", "====收到=== " + CMDUtils.toHexString(value));
            if (callback != null) callback.onConnectReceived(CMDUtils.toHexString(value), value);
            LmAPI.receive(value);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            handler.post(() -> {
                if (callback != null) callback.onGetRssi(rssi);
            });
        }
    };

    /** Connects to the ring; without an answer in CONNECT_TIMEOUT the listeners hear timeOut. */
    public static void connect(Context appContext, BluetoothDevice device) {
        if (gatt != null) close(0);
        context = appContext;
        LmAPI.each(l -> l.lmBleConnecting(BluetoothProfile.STATE_CONNECTING));
        handler.postDelayed(timeout, CONNECT_TIMEOUT);
        gatt = device.connectGatt(appContext, false, gattCallback);
    }

    public static void disconnect() {
        if (gatt != null) gatt.disconnect();
    }

    private static void close(int status) {
        handler.removeCallbacks(timeout);
        if (gatt != null) gatt.close();
        gatt = null;
        writer = null;
        ready = false;
        if (context != null) context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
        LmAPI.each(l -> l.lmBleConnectionFailed(status));
    }

    static void reset() {
        handler.removeCallbacks(timeout);
        gatt = null;
        writer = null;
        ready = false;
        callback = null;
        BLEUtils.setGetToken(false);
    }

    private static void showNotification() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("lm_ble", "Ring", NotificationManager.IMPORTANCE_LOW));
        manager.notify(NOTIFICATION_ID, new Notification.Builder(context, "lm_ble").setContentTitle(BLEUtils.contentTitle)
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth).setOngoing(true).build());
    }

    /** The address of the connected ring, or null. */
    public static String address() {
        return ready ? gatt.getDevice().getAddress() : null;
    }

    public static void sendCmd(byte[] command) {
        if (!ready) {
            Logger.show("BLEService", "no ring connected, dropped " + CMDUtils.toHexString(command));
            return;
        }
        gatt.writeCharacteristic(writer, command, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
    }

    public static void readRomoteRssi() {
        if (gatt != null) gatt.readRemoteRssi();
    }

    public static void setCallback(BluetoothConnectCallback connectCallback) {
        callback = connectCallback;
    }
}
