// Stand-in for the ring library (com.lm.sdk), which no registry serves: a night's sleep computed from the
// history records. Durations in minutes, times in milliseconds.
package com.lm.sdk.mode;

import java.util.ArrayList;
import java.util.List;

public class SleepBean {
    public int hours;
    public int minutes;
    public int allHours;
    public int allMinutes;
    public int sleepHours;
    public int sleepMinutes;
    public int highTime;
    public int lowTime;
    public int ydTime;
    public int qxTime;
    public long startTime;
    public long endTime;
    public int wakeupCount;
    public List<HistoryDataBean> historyDataBeanList = new ArrayList<>();
}
