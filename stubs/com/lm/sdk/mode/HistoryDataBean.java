// Stand-in for the ring library (com.lm.sdk), which no registry serves: one history record of the ring, as
// DataApi stores it. time is in milliseconds, temperature in degrees.
package com.lm.sdk.mode;

public class HistoryDataBean {
    public Long id;
    public String mac;
    public int totalNumber;
    public int indexNumber;
    public long time;
    public int stepCount;
    public int heartRate;
    public int bloodOxygen;
    public int heartRateVariability;
    public int stressIndex;
    public double temperature;
    public int exerciseIntensity;
    /** 0 awake, 1 deep, 2 light, 3 rapid eye movement. */
    public int sleepType;
    public int measurementMarker;
    public int reserve;
    public int rrCount;
    /** The RR intervals in milliseconds, comma-separated. */
    public String rrBytes = "";

    @Override
    public String toString() {
        return "HistoryDataBean{mac=" + mac + ", time=" + time + ", index=" + indexNumber + "/" + totalNumber + ", steps=" + stepCount
                + ", heartRate=" + heartRate + ", sleepType=" + sleepType + "}";
    }
}
