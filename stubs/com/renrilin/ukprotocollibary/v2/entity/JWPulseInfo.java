// Stand-in for the wristband library (not served by any registry): a pulse record.
package com.renrilin.ukprotocollibary.v2.entity;

public class JWPulseInfo {
    public String userID;
    public String deviceMac;
    public long time;
    public int pulse;

    public JWPulseInfo(String userID, String deviceMac, long time, int pulse) {
        this.userID = userID;
        this.deviceMac = deviceMac;
        this.time = time;
        this.pulse = pulse;
    }
}
