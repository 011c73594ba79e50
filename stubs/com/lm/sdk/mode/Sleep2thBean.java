// Stand-in for the ring library (com.lm.sdk), which no registry serves: the cloud's sleep report of a night.
// Durations in minutes (seconds in seconds), times in milliseconds, ratios in percent.
package com.lm.sdk.mode;

import java.util.ArrayList;
import java.util.List;

public class Sleep2thBean {
    public List<HistoryDataBean> sleepDataBeanList = new ArrayList<>();
    public long startTime;
    public long endTime;
    public int sleepTime;
    public int deepTime;
    public int lowTime;
    public int ydTime;
    public int qxTime;
    public long seconds;
    public int hours;
    public int minutes;
    public int sjTime;
    public int xiaolv;
    public int shenshui;
    public int score;
    public int wakeupCount;
    public String tips;
}
