// Stand-in for the wristband library (not served by any registry): a temperature record in degrees.
package com.renrilin.ukprotocollibary.v2.entity;

public class JWTemperatureInfo {
    public long time;
    public String userID;
    public String deviceMac;
    public float temperatureValue;
    public float temperatureOriginValue;
    public boolean wearStatus;
    public boolean compensationStatus;
}
