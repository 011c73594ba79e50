// Stand-in for the wristband library (not served by any registry): a stored record.
package com.renrilin.ukprotocollibary.v2.db.entity;

public class SleepInfo {
    public long time;
    public String userID;
    public String deviceMac;
    public int mode;

    public SleepInfo(long time, String userID, String deviceMac, int mode) {
        this.time = time;
        this.userID = userID;
        this.deviceMac = deviceMac;
        this.mode = mode;
    }
}
