// Stand-in for the ring library (com.lm.sdk), which no registry serves: the ring's commands and the parsing
// of its replies. Each command goes out in BaseLmAPi's frame (00, serial, command, payload); the ring
// answers in the same frame, payload first, and each answer is parsed here before a listener hears it.
package com.lm.sdk;

import android.app.Application;
import android.content.Context;

import com.lm.sdk.inter.IECGListener;
import com.lm.sdk.inter.IHeartListener;
import com.lm.sdk.inter.IHistoryListener;
import com.lm.sdk.inter.IQ2Listener;
import com.lm.sdk.inter.IRealTimePPGBpListener;
import com.lm.sdk.inter.IResponseListener;
import com.lm.sdk.inter.ITempListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.SystemControlBean;
import com.lm.sdk.utils.ConvertUtils;
import com.lm.sdk.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class LmAPI extends BaseLmAPi {
    public static final int CMD_TIME = 0x10, CMD_VERSION = 0x11, CMD_BATTERY = 0x12, CMD_STEPS = 0x13, CMD_RESET = 0x14,
            CMD_COLLECTION = 0x15, CMD_NAME = 0x16, CMD_HEART = 0x20, CMD_STOP_HEART = 0x21, CMD_Q2 = 0x22, CMD_STOP_Q2 = 0x23,
            CMD_TEMP = 0x24, CMD_AUDIO = 0x30, CMD_HID_CODE = 0x31, CMD_HID = 0x32, CMD_FILE = 0x36, CMD_EXERCISE = 0x38,
            CMD_HISTORY = 0x40, CMD_CLEAN_HISTORY = 0x41, CMD_BP_WAVE = 0x50, CMD_BP = 0x51, CMD_STOP_BP = 0x52,
            CMD_SYSTEM = 0x60, CMD_ECG = 0x70, CMD_STOP_ECG = 0x71, CMD_MOTOR = 0x80, CMD_OTA = 0x90, CMD_LAOHUA = 0xF2;
    /** Sub-commands of a reply: the ring's progress, result, samples, end of data, no data, and error. */
    public static final int PROGRESS = 0x00, RESULT = 0x01, WAVE = 0x02, RRI = 0x03, END = 0x01, NO_DATA = 0x02, ERROR = 0xFF;

    private static final Map<Context, IResponseListener> listeners = new LinkedHashMap<>();
    private static IHeartListener heartListener;
    private static IQ2Listener q2Listener;
    private static ITempListener tempListener;
    private static IRealTimePPGBpListener bpListener;
    private static IECGListener ecgListener;
    private static IHistoryListener historyListener;
    private static IWebHistoryResult historyUpload;
    private static String historyMac;
    private static final List<HistoryDataBean> historyRead = new ArrayList<>();

    /** Starts the library for [app] with no listener and no link, as at the app's start. */
    public static void init(Application app) {
        application = app;
        listeners.clear();
        BLEService.reset();
    }

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void addWLSCmdListener(Context context, IResponseListener listener) {
        listeners.put(context, listener);
    }

    public static void removeWLSCmdListener(Context context) {
        listeners.remove(context);
    }

    static void each(Consumer<IResponseListener> event) {
        for (IResponseListener listener : new ArrayList<>(listeners.values())) event.accept(listener);
    }

    private static void send(int cmd, byte... payload) {
        SEND_CMD(convertToBytes(cmd, payload));
    }

    private static byte[] join(byte first, byte[] rest) {
        byte[] bytes = new byte[rest.length + 1];
        bytes[0] = first;
        System.arraycopy(rest, 0, bytes, 1, rest.length);
        return bytes;
    }

    private static byte[] seconds(long millis) {
        return ConvertUtils.toLittleEndian(millis / 1000, 4);
    }

    public static void SYNC_TIME() {
        send(CMD_TIME, join((byte) 0x00, seconds(System.currentTimeMillis())));
    }

    public static void READ_TIME() {
        send(CMD_TIME, (byte) 0x01);
    }

    public static void SYNC_TIME_ZONE(byte zone) {
        send(CMD_TIME, (byte) 0x02, zone);
    }

    public static void GET_VERSION(byte type) {
        send(CMD_VERSION, type);
    }

    public static void GET_BATTERY(byte type) {
        send(CMD_BATTERY, type);
    }

    public static void STEP_COUNTING() {
        send(CMD_STEPS, (byte) 0x00);
    }

    public static void CLEAR_COUNTING() {
        send(CMD_STEPS, (byte) 0x01);
    }

    public static void RESET() {
        send(CMD_RESET);
    }

    /** The interval in seconds at which the ring records its history. */
    public static void SET_COLLECTION(int seconds) {
        send(CMD_COLLECTION, (byte) 0x00, (byte) seconds, (byte) (seconds >> 8));
    }

    public static void GET_COLLECTION() {
        send(CMD_COLLECTION, (byte) 0x01);
    }

    public static void Set_BlueTooth_Name(String name) {
        send(CMD_NAME, join((byte) 0x00, name.getBytes(StandardCharsets.UTF_8)));
    }

    public static void Get_BlueTooth_Name() {
        send(CMD_NAME, (byte) 0x01);
    }

    /** Measures the heart rate for [acqTime] seconds, with waveform packets when [waveForm] is 1. */
    public static void GET_HEART_ROTA(byte waveForm, byte acqTime, IHeartListener listener) {
        heartListener = listener;
        send(CMD_HEART, waveForm, acqTime);
    }

    public static void STOP_HEART() {
        send(CMD_STOP_HEART);
    }

    public static void GET_HEART_Q2(byte waveForm, IQ2Listener listener) {
        q2Listener = listener;
        send(CMD_Q2, waveForm);
    }

    public static void STOP_Q2() {
        send(CMD_STOP_Q2);
    }

    public static void SET_AUDIO(byte data) {
        send(CMD_AUDIO, data);
    }

    public static void GET_HID_CODE(byte type) {
        send(CMD_HID_CODE, type);
    }

    /** Sets the ring's HID functions: touch, gesture and system, one byte each. */
    public static void SET_HID(byte[] bytes, Context context) {
        send(CMD_HID, join((byte) 0x00, bytes));
    }

    public static void GET_HID() {
        send(CMD_HID, (byte) 0x01);
    }

    public static void READ_TEMP(ITempListener listener) {
        tempListener = listener;
        send(CMD_TEMP);
    }

    /** Reads the records newer than [timeMillis] (type 0) or all records (type 1); each is stored in DataApi. */
    public static void READ_HISTORY(byte type, long timeMillis, IHistoryListener listener) {
        readHistory(type, timeMillis, null, listener, null);
    }

    /** Reads the history as READ_HISTORY does, then uploads what was read to the cloud under [mac]. */
    public static void READ_HISTORY_UPDATE_TO_SERVER(byte type, long timeMillis, String mac, IHistoryListener listener, IWebHistoryResult upload) {
        readHistory(type, timeMillis, mac, listener, upload);
    }

    static void readHistory(byte type, long timeMillis, String mac, IHistoryListener listener, IWebHistoryResult upload) {
        historyListener = listener;
        historyUpload = upload;
        historyMac = mac;
        historyRead.clear();
        send(CMD_HISTORY, join(type, seconds(timeMillis)));
    }

    public static void CLEAN_HISTORY() {
        send(CMD_CLEAN_HISTORY);
    }

    /** Streams blood-pressure waveforms for [time] seconds from the enabled channels. */
    public static void GET_BPwaveData(byte time, byte green1, byte green2, byte ir) {
        send(CMD_BP_WAVE, time, green1, green2, ir);
    }

    public static void GET_REAL_TIME_BP(byte time, byte isWave, byte isProgress, IRealTimePPGBpListener listener) {
        bpListener = listener;
        send(CMD_BP, time, isWave, isProgress);
    }

    public static void STOP_REAL_TIME_BP() {
        send(CMD_STOP_BP);
    }

    public static void APP_BIND() {
        send(CMD_SYSTEM, (byte) 0x00);
    }

    /** Tells the ring the app connected; a time other than 0 sets the ring's clock. */
    public static void APP_CONNECT(long timeMillis) {
        send(CMD_SYSTEM, join((byte) 0x01, seconds(timeMillis)));
    }

    public static void APP_REFRESH(long timeMillis) {
        send(CMD_SYSTEM, join((byte) 0x02, seconds(timeMillis)));
    }

    public static void STAR_ELEC(IECGListener listener) {
        ecgListener = listener;
        send(CMD_ECG);
    }

    public static void STOP_ELECTROCARDIOGRAM() {
        send(CMD_STOP_ECG);
    }

    /** Vibrates for [time] seconds in pattern [type]. */
    public static void SET_MOTOR(int time, int type) {
        send(CMD_MOTOR, (byte) time, (byte) type);
    }

    /** A frame that the ring sent. */
    static void receive(byte[] value) {
        if (value.length < 4) return;
        int cmd = value[2] & 0xFF;
        byte[] p = Arrays.copyOfRange(value, 3, value.length);
        int sub = p[0] & 0xFF;
        try {
            switch (cmd) {
                case CMD_FILE: handleFileOperations(value, sub); break;
                case CMD_LAOHUA: handlerLaoHua(value); break;
                case CMD_TIME: each(l -> l.syncTime(p[0], tail(p, 1))); break;
                case CMD_VERSION: each(l -> l.VERSION(p[0], text(p, 1))); break;
                case CMD_BATTERY: each(l -> l.battery(p[0], p[1])); break;
                case CMD_STEPS:
                    if (sub == 0) each(l -> l.stepCount(tail(p, 1)));
                    else each(l -> l.clearStepCount(p[1]));
                    break;
                case CMD_RESET: each(l -> l.reset(p)); break;
                case CMD_COLLECTION:
                    if (sub == 0) each(l -> l.setCollection(p[1]));
                    else each(l -> l.getCollection(tail(p, 1)));
                    break;
                case CMD_NAME:
                    if (sub == 0) each(l -> l.setBlueToolName(p[1]));
                    else each(l -> l.readBlueToolName(p[1], text(p, 2)));
                    break;
                case CMD_HEART: heart(sub, p); break;
                case CMD_STOP_HEART:
                    each(l -> l.stopHeart(p[0]));
                    if (heartListener != null) heartListener.stop();
                    break;
                case CMD_Q2: q2(sub, p); break;
                case CMD_STOP_Q2: each(l -> l.stopQ2(p[0])); break;
                case CMD_TEMP: temperature(sub, p); break;
                case CMD_AUDIO: each(l -> l.CONTROL_AUDIO(p)); break;
                case CMD_HID_CODE: each(l -> l.GET_HID_CODE(tail(p, 1))); break;
                case CMD_HID:
                    if (sub == 0) each(l -> l.SET_HID(p[1]));
                    else each(l -> l.GET_HID(p[1], p[2], p[3]));
                    break;
                case CMD_EXERCISE: each(l -> l.onSport(sub, tail(p, 1))); break;
                case CMD_HISTORY: history(sub, p); break;
                case CMD_CLEAN_HISTORY: each(l -> l.cleanHistory(p[0])); break;
                case CMD_BP_WAVE: each(l -> l.BPwaveformData(p[0], p[1], samples(p, 2))); break;
                case CMD_BP: bloodPressure(sub, p); break;
                case CMD_STOP_BP: each(l -> l.stopRealTimeBP(p[0])); break;
                case CMD_SYSTEM: system(sub, p); break;
                case CMD_ECG:
                    if (ecgListener == null) break;
                    if (sub == ERROR) ecgListener.error(p[1]);
                    else ecgListener.resultData(value);
                    break;
                case CMD_STOP_ECG: each(l -> l.GET_ECG(p)); break;
                case CMD_OTA: OtaApi.receive(sub, p); break;
                default: Logger.show(TAG, String.format("reply 0x%02X: %s", cmd, Arrays.toString(p)));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.show(TAG, String.format("reply 0x%02X too short: %s", cmd, Arrays.toString(p)));
        }
    }

    private static byte[] tail(byte[] p, int from) {
        return Arrays.copyOfRange(p, from, p.length);
    }

    private static String text(byte[] p, int from) {
        return new String(p, from, p.length - from, StandardCharsets.UTF_8);
    }

    private static int u16(byte[] p, int at) {
        return (int) ConvertUtils.littleEndian(p, at, 2);
    }

    /** The two-byte samples from [from] on, comma-separated. */
    private static String samples(byte[] p, int from) {
        StringBuilder text = new StringBuilder();
        for (int i = from; i + 1 < p.length; i += 2) text.append(text.length() == 0 ? "" : ",").append(u16(p, i));
        return text.toString();
    }

    private static void heart(int sub, byte[] p) {
        IHeartListener l = heartListener;
        if (l == null) return;
        switch (sub) {
            case PROGRESS: l.progress(p[1]); break;
            case RESULT:
                l.resultData(p[1] & 0xFF, p[2] & 0xFF, p[3] & 0xFF, u16(p, 4));
                l.success();
                break;
            case WAVE: l.waveformData(p[1], p[2], samples(p, 3)); break;
            case RRI: l.rriData(p[1], p[2], samples(p, 3)); break;
            case ERROR: l.error(p[1]); break;
        }
    }

    private static void q2(int sub, byte[] p) {
        IQ2Listener l = q2Listener;
        if (l == null) return;
        switch (sub) {
            case PROGRESS: l.progress(p[1]); break;
            case RESULT:
                l.resultData(p[1] & 0xFF, p[2] & 0xFF, u16(p, 3));
                l.success();
                break;
            case WAVE: l.waveformData(p[1], p[2], samples(p, 3)); break;
            case ERROR: l.error(p[1]); break;
        }
    }

    private static void temperature(int sub, byte[] p) {
        ITempListener l = tempListener;
        if (l == null) return;
        if (sub == PROGRESS) l.testing(u16(p, 1));
        else if (sub == RESULT) l.resultData(u16(p, 1));
        else if (sub == ERROR) l.error(p[1]);
    }

    private static void bloodPressure(int sub, byte[] p) {
        IRealTimePPGBpListener l = bpListener;
        if (sub == WAVE) each(r -> r.BPwaveformData(p[1], p[2], samples(p, 3)));
        if (l == null) return;
        if (sub == PROGRESS) l.progress(p[1]);
        else if (sub == RESULT) {
            l.resultData((p[1] & 0xFF) + "/" + (p[2] & 0xFF));
            l.bpResult(p[3]);
        }
    }

    private static void system(int sub, byte[] p) {
        int fw = 9;
        int hw = fw + 1 + p[fw];
        SystemControlBean bean = new SystemControlBean(text(Arrays.copyOfRange(p, fw + 1, hw), 0), text(Arrays.copyOfRange(p, hw + 1, hw + 1 + p[hw]), 0),
                p[1], p[2], String.valueOf(u16(p, 3)), p[5], p[6], u16(p, 7));
        if (sub == 0) each(l -> l.appBind(bean));
        else if (sub == 1) each(l -> l.appConnect(bean));
        else each(l -> l.appRefresh(bean));
    }

    /** A history record: total, index, time, steps, heart rate, oxygen, variability, stress, temperature, intensity, sleep, marker, reserve, RR intervals. */
    private static void history(int sub, byte[] p) {
        IHistoryListener l = historyListener;
        if (l == null) return;
        if (sub == END) {
            l.success();
            if (historyUpload != null) LogicalApi.upload(historyMac, new ArrayList<>(historyRead), historyUpload);
            return;
        }
        if (sub == NO_DATA) {
            l.noNewDataAvailable();
            return;
        }
        if (sub == ERROR) {
            l.error(p[1]);
            return;
        }
        HistoryDataBean bean = new HistoryDataBean();
        bean.mac = historyMac != null ? historyMac : BLEService.address();
        bean.totalNumber = u16(p, 1);
        bean.indexNumber = u16(p, 3);
        bean.time = ConvertUtils.littleEndian(p, 5, 4) * 1000;
        bean.stepCount = u16(p, 9);
        bean.heartRate = p[11] & 0xFF;
        bean.bloodOxygen = p[12] & 0xFF;
        bean.heartRateVariability = p[13] & 0xFF;
        bean.stressIndex = p[14] & 0xFF;
        bean.temperature = u16(p, 15) / 100.0;
        bean.exerciseIntensity = p[17] & 0xFF;
        bean.sleepType = p[18] & 0xFF;
        bean.measurementMarker = p[19] & 0xFF;
        bean.reserve = p[20] & 0xFF;
        bean.rrCount = p[21] & 0xFF;
        bean.rrBytes = samples(Arrays.copyOfRange(p, 22, 22 + 2 * bean.rrCount), 0);
        DataApi.instance.insert(bean);
        historyRead.add(bean);
        l.progress(bean.totalNumber == 0 ? 100 : bean.indexNumber * 100.0 / bean.totalNumber, bean);
    }
}
