// Stand-in for the ring library (com.lm.sdk), which no registry serves: what a ring advertises.
package com.lm.sdk.mode;

public class BleDeviceInfo {
    public int rssi;
    public int battery;
    public String hidDevice;
    public String hardwareVersion;
    public String softwareVersion;
    public int chargingIndicator;
    public int bindingIndicatorBit;
    public int communicationProtocolVersion;
}
