// Stand-in for the wristband library (not served by any registry): a stored record.
package com.renrilin.ukprotocollibary.v2.db.entity;

public class BloodSugarInfo {
    public long time;
    public String userID;
    public String deviceMac;
    public int value;

    public BloodSugarInfo(long time, String userID, String deviceMac, int value) {
        this.time = time;
        this.userID = userID;
        this.deviceMac = deviceMac;
        this.value = value;
    }
}
