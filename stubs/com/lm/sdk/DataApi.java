// Stand-in for the ring library (com.lm.sdk), which no registry serves: the history records that were read
// from rings, in a SQLite table of the app's database "lm_sdk.db", one row per ring and time.
package com.lm.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lm.sdk.mode.HistoryDataBean;

import java.util.ArrayList;
import java.util.List;

public class DataApi {
    public static final DataApi instance = new DataApi();
    private SQLiteOpenHelper helper;
    private Object owner;

    private SQLiteDatabase db() {
        if (helper == null || owner != BaseLmAPi.application) {
            owner = BaseLmAPi.application;
            helper = new SQLiteOpenHelper(BaseLmAPi.application, "lm_sdk.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, mac TEXT, totalNumber INTEGER, indexNumber INTEGER,"
                            + " time INTEGER, stepCount INTEGER, heartRate INTEGER, bloodOxygen INTEGER, heartRateVariability INTEGER,"
                            + " stressIndex INTEGER, temperature REAL, exerciseIntensity INTEGER, sleepType INTEGER, measurementMarker INTEGER,"
                            + " reserve INTEGER, rrCount INTEGER, rrBytes TEXT, UNIQUE (mac, time) ON CONFLICT REPLACE)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Stores a record; a record of the same ring and time replaces the earlier one. */
    public void insert(HistoryDataBean bean) {
        ContentValues v = new ContentValues();
        v.put("mac", bean.mac);
        v.put("totalNumber", bean.totalNumber);
        v.put("indexNumber", bean.indexNumber);
        v.put("time", bean.time);
        v.put("stepCount", bean.stepCount);
        v.put("heartRate", bean.heartRate);
        v.put("bloodOxygen", bean.bloodOxygen);
        v.put("heartRateVariability", bean.heartRateVariability);
        v.put("stressIndex", bean.stressIndex);
        v.put("temperature", bean.temperature);
        v.put("exerciseIntensity", bean.exerciseIntensity);
        v.put("sleepType", bean.sleepType);
        v.put("measurementMarker", bean.measurementMarker);
        v.put("reserve", bean.reserve);
        v.put("rrCount", bean.rrCount);
        v.put("rrBytes", bean.rrBytes);
        bean.id = db().insert("history", null, v);
    }

    /** The ring's records from [dayBeginTime] to [dayEndTime] (milliseconds, both included), as they were stored. */
    public List<HistoryDataBean> queryHistoryData(long dayBeginTime, long dayEndTime, String mac) {
        return query(dayBeginTime, dayEndTime, mac, "_id");
    }

    public List<HistoryDataBean> queryHistoryDataOrderByTimeAsc(long dayBeginTime, long dayEndTime, String mac) {
        return query(dayBeginTime, dayEndTime, mac, "time ASC");
    }

    public List<HistoryDataBean> queryHistoryDataOrderByStepCountDesc(long dayBeginTime, long dayEndTime, String mac) {
        return query(dayBeginTime, dayEndTime, mac, "stepCount DESC, time ASC");
    }

    public void deleteHistoryData() {
        db().delete("history", null, null);
    }

    private List<HistoryDataBean> query(long begin, long end, String mac, String order) {
        List<HistoryDataBean> list = new ArrayList<>();
        try (Cursor c = db().query("history", null, "mac = ? AND time >= ? AND time <= ?",
                new String[]{mac, String.valueOf(begin), String.valueOf(end)}, null, null, order)) {
            while (c.moveToNext()) {
                HistoryDataBean bean = new HistoryDataBean();
                bean.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                bean.mac = c.getString(c.getColumnIndexOrThrow("mac"));
                bean.totalNumber = c.getInt(c.getColumnIndexOrThrow("totalNumber"));
                bean.indexNumber = c.getInt(c.getColumnIndexOrThrow("indexNumber"));
                bean.time = c.getLong(c.getColumnIndexOrThrow("time"));
                bean.stepCount = c.getInt(c.getColumnIndexOrThrow("stepCount"));
                bean.heartRate = c.getInt(c.getColumnIndexOrThrow("heartRate"));
                bean.bloodOxygen = c.getInt(c.getColumnIndexOrThrow("bloodOxygen"));
                bean.heartRateVariability = c.getInt(c.getColumnIndexOrThrow("heartRateVariability"));
                bean.stressIndex = c.getInt(c.getColumnIndexOrThrow("stressIndex"));
                bean.temperature = c.getDouble(c.getColumnIndexOrThrow("temperature"));
                bean.exerciseIntensity = c.getInt(c.getColumnIndexOrThrow("exerciseIntensity"));
                bean.sleepType = c.getInt(c.getColumnIndexOrThrow("sleepType"));
                bean.measurementMarker = c.getInt(c.getColumnIndexOrThrow("measurementMarker"));
                bean.reserve = c.getInt(c.getColumnIndexOrThrow("reserve"));
                bean.rrCount = c.getInt(c.getColumnIndexOrThrow("rrCount"));
                bean.rrBytes = c.getString(c.getColumnIndexOrThrow("rrBytes"));
                list.add(bean);
            }
        }
        return list;
    }
}
