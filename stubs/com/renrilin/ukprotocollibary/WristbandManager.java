// Stand-in for the wristband library (not served by any registry): scans for wristbands, connects over GATT,
// binds and logs in, sends the commands in TransportManager's frames and hands what the wristband sends to the
// registered callbacks; the records of a sync are stored in GlobalGreenDAO's database.
package com.renrilin.ukprotocollibary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerBeginPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerDeviceInfoPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerFunctionPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerSleepAdjustPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerSleepPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerStepPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerTodaySumSportPacket;
import com.renrilin.ukprotocollibary.model.db.GlobalGreenDAO;
import com.renrilin.ukprotocollibary.model.enums.DeviceLanguage;
import com.renrilin.ukprotocollibary.v2.entity.JWDeviceInfo;
import com.renrilin.ukprotocollibary.v2.entity.JWSyncDataInfo;
import com.renrilin.ukprotocollibary.v2.layer.TransportManager;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;
import com.renrilin.ukprotocollibary.v2.moudle.connector.BaseManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class WristbandManager implements TransportManager.SyncDataListener {
    public static final UUID SERVICE = UUID.fromString("0000a800-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000a801-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000a802-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long SCAN_PERIOD = 10000;

    public static final int STATE_WRIST_IDLE = 0;
    public static final int STATE_WRIST_BONDING = 1;
    public static final int STATE_WRIST_LOGGING = 2;
    public static final int STATE_WRIST_LOGIN = 3;
    /** The wristband is bound to another user. */
    public static final int ERROR_BOND = 1;
    /** The wristband refused the login. */
    public static final int ERROR_LOGIN = 2;
    /** Slot of the waiting device-info request in TransportManager's callback map. */
    private static final int DEVICE_INFO_SLOT = 5;

    private static final WristbandManager instance = new WristbandManager();
    private final List<WristbandManagerCallback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private WristbandScanCallback scanCallback;
    private boolean scanning;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic write;
    private boolean ready;
    private String userID;

    public static WristbandManager getInstance() {
        return instance;
    }

    /** Keeps the application context, opens the database and takes the packets that the manager handles. */
    public void initSDK(Context context) {
        this.context = context.getApplicationContext();
        GlobalGreenDAO.init(this.context);
        gatt = null;
        ready = false;
        TransportManager transport = TransportManager.getInstance();
        transport.setSyncDataListener(this);
        for (int code : new int[]{TransportManager.BIND, TransportManager.LOGIN, TransportManager.REMOVE_BOND,
                TransportManager.FUNCTION, TransportManager.STEP, TransportManager.SLEEP, TransportManager.SYNC_END}) {
            transport.register(code, new AbstractDataHandler() {
                @Override
                protected void action(byte[] data) {
                    receive(code, data);
                }
            });
        }
    }

    public void registerCallback(WristbandManagerCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unRegisterCallback(WristbandManagerCallback callback) {
        callbacks.remove(callback);
    }

    private List<WristbandManagerCallback> callbacks() {
        return new ArrayList<>(callbacks);
    }

    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            if (!scanning || record == null || record.getServiceUuids() == null
                    || !record.getServiceUuids().contains(new ParcelUuid(SERVICE))) return;
            scanCallback.onWristbandDeviceFind(result.getDevice(), result.getRssi(), record.getBytes());
        }
    };

    private final Runnable scanTimeout = () -> finishScan(false);

    /** Scans for SCAN_PERIOD ms for devices that advertise the wristband service; false stops a scan. */
    public void startScan(boolean enable, WristbandScanCallback callback) {
        if (!enable) {
            stopScan();
            return;
        }
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner == null) {
            callback.onLeScanEnable(false);
            return;
        }
        finishScan(true);
        scanCallback = callback;
        scanning = true;
        callback.onStartLeScan();
        callback.onLeScanEnable(true);
        scanner.startScan(leScanCallback);
        handler.postDelayed(scanTimeout, SCAN_PERIOD);
    }

    public void stopScan() {
        finishScan(true);
    }

    private void finishScan(boolean cancelled) {
        if (!scanning) return;
        scanning = false;
        handler.removeCallbacks(scanTimeout);
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if (scanner != null) scanner.stopScan(leScanCallback);
        scanCallback.onLeScanEnable(false);
        if (cancelled) scanCallback.onCancelLeScan();
        else scanCallback.onStopLeScan();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            boolean connected = newState == BluetoothProfile.STATE_CONNECTED;
            if (!connected) ready = false;
            for (WristbandManagerCallback c : callbacks()) c.onConnectionStateChange(connected);
            if (connected) g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE);
            if (service == null) {
                for (WristbandManagerCallback c : callbacks()) c.onConnectionSuccess(false);
                return;
            }
            write = service.getCharacteristic(WRITE);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY);
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            ready = status == BluetoothGatt.GATT_SUCCESS;
            for (WristbandManagerCallback c : callbacks()) c.onConnectionSuccess(ready);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            TransportManager.getInstance().receive(value);
        }
    };

    public void connect(String mac) {
        close();
        BaseManager.getInstance().setMacAddress(mac);
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(context, false, gattCallback);
    }

    public void close() {
        ready = false;
        if (gatt == null) return;
        gatt.disconnect();
        gatt.close();
        gatt = null;
    }

    public boolean isConnect() {
        return ready;
    }

    /** Writes one frame to the wristband; false when no link is ready or the write was refused. */
    private boolean send(int code, byte[] payload) {
        if (!ready) return false;
        write.setValue(TransportManager.frame(code, payload));
        return gatt.writeCharacteristic(write);
    }

    /** Binds the wristband to the user (the wristband accepts its own user again), then logs in. */
    public void startLoginProcess(String uid) {
        userID = uid;
        BaseManager.getInstance().setUserID(uid);
        if (send(TransportManager.BIND_REQ, uid.getBytes(StandardCharsets.UTF_8))) loginState(STATE_WRIST_BONDING);
    }

    /** Logs in as the user that the wristband is bound to. */
    public boolean requestLogin(String uid) {
        userID = uid;
        BaseManager.getInstance().setUserID(uid);
        if (!send(TransportManager.LOGIN_REQ, uid.getBytes(StandardCharsets.UTF_8))) return false;
        loginState(STATE_WRIST_LOGGING);
        return true;
    }

    public boolean sendRemoveBondCommand() {
        return send(TransportManager.REMOVE_BOND_REQ, new byte[0]);
    }

    /** The answer comes to onDeviceInfo, through DeviceInfoHandler. */
    public boolean requestDeviceInfo() {
        String name = gatt == null ? null : gatt.getDevice().getName();
        TransportManager.getInstance().getCallbackMap().put(DEVICE_INFO_SLOT, info -> {
            for (WristbandManagerCallback c : callbacks()) c.onDeviceInfo(new ApplicationLayerDeviceInfoPacket((JWDeviceInfo) info, name));
        });
        if (send(TransportManager.DEVICE_INFO_REQ, new byte[0])) return true;
        TransportManager.getInstance().getCallbackMap().remove(DEVICE_INFO_SLOT);
        return false;
    }

    public boolean sendFunctionReq() {
        return send(TransportManager.FUNCTION_REQ, new byte[0]);
    }

    /** Sets the wristband's clock to this phone's: year (2 bytes), month, day, hour, minute, second. */
    public boolean setTimeSync() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        return send(TransportManager.SET_TIME, new byte[]{(byte) (year >> 8), (byte) year, (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY), (byte) now.get(Calendar.MINUTE),
                (byte) now.get(Calendar.SECOND)});
    }

    public boolean settingLanguage(DeviceLanguage language) {
        return send(TransportManager.SET_LANGUAGE, new byte[]{(byte) language.ordinal()});
    }

    /** Asks for the records: a begin packet, step and sleep packets, then today's totals. */
    public boolean sendDataRequest() {
        return send(TransportManager.DATA_REQ, new byte[0]);
    }

    public boolean sendSyncTodayStepCommand(long step, long distance, long calory) {
        return send(TransportManager.SET_TODAY_SPORT, new ApplicationLayerTodaySumSportPacket(step, distance, calory).getPacket());
    }

    public boolean settingSleepAdjust(ApplicationLayerSleepAdjustPacket packet) {
        return send(TransportManager.SET_SLEEP_ADJUST, packet.getPacket());
    }

    @Override
    public void onSyncDataStart(JWSyncDataInfo info) {
        for (WristbandManagerCallback c : callbacks()) c.onSyncDataBegin(new ApplicationLayerBeginPacket(info));
    }

    private void loginState(int state) {
        for (WristbandManagerCallback c : callbacks()) c.onLoginStateChange(state);
    }

    private void error(int error) {
        for (WristbandManagerCallback c : callbacks()) c.onError(error);
    }

    /** The packets that the manager handles; the answers to bind and login are 0 for accepted. */
    private void receive(int code, byte[] data) {
        boolean accepted = data.length > 0 && data[0] == 0;
        switch (code) {
            case TransportManager.BIND:
                if (accepted) {
                    requestLogin(userID);
                } else {
                    loginState(STATE_WRIST_IDLE);
                    error(ERROR_BOND);
                }
                break;
            case TransportManager.LOGIN:
                loginState(accepted ? STATE_WRIST_LOGIN : STATE_WRIST_IDLE);
                if (!accepted) error(ERROR_LOGIN);
                if (scanCallback != null) scanCallback.onWristbandLoginStateChange(accepted);
                break;
            case TransportManager.REMOVE_BOND:
                loginState(STATE_WRIST_IDLE);
                if (scanCallback != null) scanCallback.onWristbandLoginStateChange(false);
                break;
            case TransportManager.FUNCTION:
                ApplicationLayerFunctionPacket function = new ApplicationLayerFunctionPacket();
                if (function.parseData(data)) for (WristbandManagerCallback c : callbacks()) c.onDeviceFunction(function);
                break;
            case TransportManager.STEP:
                ApplicationLayerStepPacket step = new ApplicationLayerStepPacket();
                if (!step.parseData(data)) break;
                GlobalGreenDAO.getInstance().saveSportData(step);
                for (WristbandManagerCallback c : callbacks()) c.onStepDataReceiveIndication(step);
                break;
            case TransportManager.SLEEP:
                ApplicationLayerSleepPacket sleep = new ApplicationLayerSleepPacket();
                if (!sleep.parseData(data)) break;
                GlobalGreenDAO.getInstance().saveSleepData(sleep);
                for (WristbandManagerCallback c : callbacks()) c.onSleepDataReceiveIndication(sleep);
                break;
            case TransportManager.SYNC_END:
                ApplicationLayerTodaySumSportPacket sum = new ApplicationLayerTodaySumSportPacket();
                boolean complete = sum.parseData(data);
                for (WristbandManagerCallback c : callbacks()) c.onSyncDataEnd(complete ? sum : null);
                break;
        }
    }
}
