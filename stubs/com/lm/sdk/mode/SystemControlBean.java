// Stand-in for the ring library (com.lm.sdk), which no registry serves: the ring's state and the functions
// it offers (1 where it offers one), as it answers a bind, connect or refresh.
package com.lm.sdk.mode;

public class SystemControlBean {
    private final byte[] flags = new byte[12];
    private String firmwareVersion;
    private String hardwareVersion;
    private byte battery;
    private byte chargingStatus;
    private String collectionInterval;
    private byte hidCode;
    private byte hidMode;

    public SystemControlBean(String firmwareVersion, String hardwareVersion, byte battery, byte chargingStatus,
                             String collectionInterval, byte hidCode, byte hidMode, int functions) {
        this.firmwareVersion = firmwareVersion;
        this.hardwareVersion = hardwareVersion;
        this.battery = battery;
        this.chargingStatus = chargingStatus;
        this.collectionInterval = collectionInterval;
        this.hidCode = hidCode;
        this.hidMode = hidMode;
        for (int i = 0; i < flags.length; i++) flags[i] = (byte) ((functions >> i) & 1);
    }

    public String getFirmwareVersion() { return firmwareVersion; }
    public String getHardwareVersion() { return hardwareVersion; }
    public byte getBattery() { return battery; }
    public byte getChargingStatus() { return chargingStatus; }
    public String getCollectionInterval() { return collectionInterval; }
    public byte getHID_CODE() { return hidCode; }
    public byte getHID_MODE() { return hidMode; }
    public byte getHeartRate() { return flags[0]; }
    public byte getBlood() { return flags[1]; }
    public byte getVariability() { return flags[2]; }
    public byte getPressure() { return flags[3]; }
    public byte getTemperature() { return flags[4]; }
    public byte getWomenHealth() { return flags[5]; }
    public byte getVibration() { return flags[6]; }
    public byte getElectrocardiogram() { return flags[7]; }
    public byte getMicrophone() { return flags[8]; }
    public byte getSport() { return flags[9]; }
    public byte getStepCounting() { return flags[10]; }
    public byte getKeyTest() { return flags[11]; }

    @Override
    public String toString() {
        return "SystemControlBean{firmware=" + firmwareVersion + ", hardware=" + hardwareVersion + ", battery=" + battery + "}";
    }
}
