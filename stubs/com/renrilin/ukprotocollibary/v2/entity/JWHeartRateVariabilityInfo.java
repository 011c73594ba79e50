// Stand-in for the wristband library (not served by any registry): a heart rate variability record.
package com.renrilin.ukprotocollibary.v2.entity;

public class JWHeartRateVariabilityInfo {
    public long time;
    public String userID;
    public String deviceMac;
    public int value;
}
