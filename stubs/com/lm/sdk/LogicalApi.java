// Stand-in for the ring library (com.lm.sdk), which no registry serves: what the library computes beside the
// commands (advertised info, distance, sleep) and its calls to the ring's cloud, here the local stand-in
// standin.RingCloud.
package com.lm.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.lm.sdk.inter.ICreateToken;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.inter.IWebSleepResult;
import com.lm.sdk.inter.IWebStepResult;
import com.lm.sdk.mode.BleDeviceInfo;
import com.lm.sdk.mode.DistanceCaloriesBean;
import com.lm.sdk.mode.HistoryDataBean;
import com.lm.sdk.mode.SleepBean;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import standin.RingCloud;

public class LogicalApi {
    /** The company id under which a ring advertises its info: battery, charging, bound, protocol, HID, hardware, software. */
    public static final int COMPANY_ID = 0x4D4C;
    private static final long HOUR = 3600_000L;
    private static String token;

    /** The ring's advertised info, or null when the record carries none. */
    public static BleDeviceInfo getBleDeviceInfoWhenBleScan(BluetoothDevice device, int rssi, byte[] scanRecord, boolean isXuanao) {
        for (int i = 0; i + 1 < scanRecord.length && scanRecord[i] != 0; i += (scanRecord[i] & 0xFF) + 1) {
            int length = scanRecord[i] & 0xFF;
            if ((scanRecord[i + 1] & 0xFF) != 0xFF || length < 9 || i + length >= scanRecord.length) continue;
            int at = i + 2;
            if (((scanRecord[at] & 0xFF) | (scanRecord[at + 1] & 0xFF) << 8) != COMPANY_ID) continue;
            BleDeviceInfo info = new BleDeviceInfo();
            info.rssi = rssi;
            info.battery = scanRecord[at + 2] & 0xFF;
            info.chargingIndicator = scanRecord[at + 3];
            info.bindingIndicatorBit = scanRecord[at + 4];
            info.communicationProtocolVersion = scanRecord[at + 5];
            info.hidDevice = scanRecord[at + 6] == 0 ? null : String.format("%02X", scanRecord[at + 6]);
            int hw = at + 7;
            info.hardwareVersion = new String(scanRecord, hw + 1, scanRecord[hw], StandardCharsets.UTF_8);
            int sw = hw + 1 + scanRecord[hw];
            info.softwareVersion = new String(scanRecord, sw + 1, scanRecord[sw], StandardCharsets.UTF_8);
            return info;
        }
        return null;
    }

    /** Distance in metres (a stride of 0.415 of the height in centimetres) and kilocalories for a weight in kilograms. */
    public static DistanceCaloriesBean calculateDistance(int stepCount, double height, double weight) {
        DistanceCaloriesBean bean = new DistanceCaloriesBean();
        bean.distance = Math.round(stepCount * height * 0.415) / 100.0;
        bean.kcal = Math.round(weight * bean.distance * 1.036) / 1000.0;
        return bean;
    }

    /** The sleep of the night before [date] (type 0, 18:00 to 12:00) or of the whole day (type 1), from the stored records. */
    public static SleepBean calculateSleep(String date, String mac, int type) {
        long day = day(date);
        long begin = type == 0 ? day - 6 * HOUR : day;
        return sleepOf(DataApi.instance.queryHistoryDataOrderByTimeAsc(begin, begin + 18 * HOUR + (type == 0 ? 0 : 6 * HOUR) - 1, mac));
    }

    public static long day(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date (yyyy-MM-dd): " + date);
        }
    }

    /**
     * Sleep from records in time order: each lasts until the next one; sleep runs from the first record of a
     * sleep type (1 deep, 2 light, 3 rapid eye movement) to the end of the last one, awake records within it
     * are wake-ups.
     */
    public static SleepBean sleepOf(List<HistoryDataBean> records) {
        SleepBean sleep = new SleepBean();
        int first = -1, last = -1;
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).sleepType == 0) continue;
            if (first < 0) first = i;
            last = i;
        }
        if (first < 0) return sleep;
        int all = minutes(records.get(0).time, records.get(records.size() - 1).time);
        sleep.allHours = all / 60;
        sleep.allMinutes = all % 60;
        int end = Math.min(last + 1, records.size() - 1);
        sleep.startTime = records.get(first).time;
        sleep.endTime = records.get(end).time;
        boolean awake = false;
        for (int i = first; i < end; i++) {
            HistoryDataBean r = records.get(i);
            int m = minutes(r.time, records.get(i + 1).time);
            if (r.sleepType == 1) sleep.highTime += m;
            else if (r.sleepType == 2) sleep.lowTime += m;
            else if (r.sleepType == 3) sleep.ydTime += m;
            else sleep.qxTime += m;
            if (r.sleepType == 0 && !awake) sleep.wakeupCount++;
            awake = r.sleepType == 0;
        }
        int night = minutes(sleep.startTime, sleep.endTime);
        sleep.hours = night / 60;
        sleep.minutes = night % 60;
        int slept = sleep.highTime + sleep.lowTime + sleep.ydTime;
        sleep.sleepHours = slept / 60;
        sleep.sleepMinutes = slept % 60;
        sleep.historyDataBeanList = records.subList(first, end + 1);
        return sleep;
    }

    private static int minutes(long from, long to) {
        return (int) ((to - from) / 60000);
    }

    public static void startECGActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ECGActivity.class).setAction(ECGActivity.ACTION));
    }

    public static void createToken(String key, String username, ICreateToken result) {
        String issued = RingCloud.INSTANCE.token(key, username);
        if (issued == null) {
            result.error("token refused for user " + username);
            return;
        }
        token = issued;
        result.getTokenSuccess();
    }

    static void upload(String mac, List<HistoryDataBean> records, IWebHistoryResult result) {
        String error = RingCloud.INSTANCE.upload(token, mac, records);
        if (error == null) result.updateHistoryFinish();
        else result.serviceError(error);
    }

    public static void getSleepDataFromService(String date, IWebSleepResult result) {
        try {
            result.sleepDataSuccess(RingCloud.INSTANCE.sleep(token, date));
        } catch (IllegalStateException | IllegalArgumentException e) {
            result.error(e.getMessage());
        }
    }

    public static void getCurrentSteps(IWebStepResult result) {
        try {
            result.stepResult(RingCloud.INSTANCE.steps(token));
        } catch (IllegalStateException e) {
            result.error(e.getMessage());
        }
    }
}
