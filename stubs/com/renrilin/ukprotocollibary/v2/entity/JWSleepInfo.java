// Stand-in for the wristband library (not served by any registry): a sleep record: the mode that starts at its time.
package com.renrilin.ukprotocollibary.v2.entity;

public class JWSleepInfo {
    public long time;
    public String userID;
    public String deviceMac;
    public int mode;
}
