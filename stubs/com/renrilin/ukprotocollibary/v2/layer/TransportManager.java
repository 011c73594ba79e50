// Stand-in for the wristband library (not served by any registry): the transport layer. Every packet, both ways,
// is one frame: command, key, payload length (two bytes, high first), payload. The handler registered for a
// frame's command and key runs on its payload.
package com.renrilin.ukprotocollibary.v2.layer;

import android.util.SparseArray;

import com.renrilin.ukprotocollibary.v2.JWPulseListener;
import com.renrilin.ukprotocollibary.v2.entity.JWSyncDataInfo;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;
import com.renrilin.ukprotocollibary.v2.layer.handler.control.DeviceIndependentSwitchHandler;
import com.renrilin.ukprotocollibary.v2.layer.handler.control.FindPhoneRsp2Handler;
import com.renrilin.ukprotocollibary.v2.layer.handler.control.FindPhoneRspHandler;
import com.renrilin.ukprotocollibary.v2.layer.handler.custom.SyncPulseDataRspHandler;
import com.renrilin.ukprotocollibary.v2.layer.handler.multiple.SupportBloodFatHandler;
import com.renrilin.ukprotocollibary.v2.layer.handler.multiple.SupportBloodSugarCycleHandler;
import com.renrilin.ukprotocollibary.v2.layer.handler.multiple.SupportUricAcidHandler;
import com.renrilin.ukprotocollibary.v2.layer.handler.settings.DeviceInfoHandler;
import com.renrilin.ukprotocollibary.v2.layer.handler.settings.GetMedicationReminderRspHandler;
import com.renrilin.ukprotocollibary.v2.layer.handler.sport.SyncHealthDataBeginHandler;

public class TransportManager {
    // command << 8 | key
    public static final int SET_TIME = 0x0201;
    public static final int SET_LANGUAGE = 0x0202;
    public static final int SET_TODAY_SPORT = 0x0203;
    public static final int SET_SLEEP_ADJUST = 0x0204;
    public static final int DEVICE_INFO_REQ = 0x0205;
    public static final int DEVICE_INFO = 0x0206;
    public static final int FUNCTION_REQ = 0x0207;
    public static final int FUNCTION = 0x0208;
    public static final int MEDICATION_REMINDER = 0x020A;
    public static final int BIND_REQ = 0x0301;
    public static final int BIND = 0x0302;
    public static final int LOGIN_REQ = 0x0303;
    public static final int LOGIN = 0x0304;
    public static final int REMOVE_BOND_REQ = 0x0305;
    public static final int REMOVE_BOND = 0x0306;
    public static final int FIND_PHONE = 0x0401;
    public static final int FIND_PHONE_2 = 0x0402;
    public static final int INDEPENDENT_SWITCH = 0x0403;
    public static final int DATA_REQ = 0x0501;
    public static final int SYNC_BEGIN = 0x0502;
    public static final int STEP = 0x0503;
    public static final int SLEEP = 0x0504;
    public static final int SYNC_END = 0x0505;
    public static final int BLOOD_SUGAR_CYCLE = 0x0601;
    public static final int BLOOD_FAT = 0x0602;
    public static final int URIC_ACID = 0x0603;
    public static final int PULSE = 0x0701;

    public interface FunctionListener {
        void onFindPhone(boolean find);
    }

    public interface SyncDataListener {
        void onSyncDataStart(JWSyncDataInfo info);
    }

    private static final TransportManager instance = new TransportManager();
    private final SparseArray<AbstractDataHandler> handlers = new SparseArray<>();
    private final SparseArray<SendPacketCallback> callbackMap = new SparseArray<>();
    private JWPulseListener pulseListener;
    private FunctionListener functionListener;
    private SyncDataListener syncDataListener;

    private TransportManager() {
        register(DEVICE_INFO, new DeviceInfoHandler());
        register(MEDICATION_REMINDER, new GetMedicationReminderRspHandler());
        register(FIND_PHONE, new FindPhoneRspHandler());
        register(FIND_PHONE_2, new FindPhoneRsp2Handler());
        register(INDEPENDENT_SWITCH, new DeviceIndependentSwitchHandler());
        register(SYNC_BEGIN, new SyncHealthDataBeginHandler());
        register(BLOOD_SUGAR_CYCLE, new SupportBloodSugarCycleHandler());
        register(BLOOD_FAT, new SupportBloodFatHandler());
        register(URIC_ACID, new SupportUricAcidHandler());
        register(PULSE, new SyncPulseDataRspHandler());
    }

    public static TransportManager getInstance() {
        return instance;
    }

    public void register(int code, AbstractDataHandler handler) {
        handlers.put(code, handler);
    }

    public static byte[] frame(int code, byte[] payload) {
        byte[] frame = new byte[4 + payload.length];
        frame[0] = (byte) (code >> 8);
        frame[1] = (byte) code;
        frame[2] = (byte) (payload.length >> 8);
        frame[3] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        return frame;
    }

    /** A frame from the wristband: runs its handler on the payload; a frame shorter than its header is dropped. */
    public void receive(byte[] frame) {
        if (frame == null || frame.length < 4) return;
        AbstractDataHandler handler = handlers.get(((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF));
        int length = Math.min(((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF), frame.length - 4);
        byte[] payload = new byte[length];
        System.arraycopy(frame, 4, payload, 0, length);
        if (handler != null) handler.handleData(payload);
    }

    public SparseArray<SendPacketCallback> getCallbackMap() {
        return callbackMap;
    }

    public JWPulseListener getPulseListener() {
        return pulseListener;
    }

    public void setPulseListener(JWPulseListener listener) {
        pulseListener = listener;
    }

    public FunctionListener getFunctionListener() {
        return functionListener;
    }

    public void setFunctionListener(FunctionListener listener) {
        functionListener = listener;
    }

    public SyncDataListener getSyncDataListener() {
        return syncDataListener;
    }

    public void setSyncDataListener(SyncDataListener listener) {
        syncDataListener = listener;
    }
}
