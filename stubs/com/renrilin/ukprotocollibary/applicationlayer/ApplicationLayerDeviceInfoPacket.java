// Stand-in for the wristband library (not served by any registry): the wristband's name with the device number and versions that
// DeviceInfoHandler read.
package com.renrilin.ukprotocollibary.applicationlayer;

import com.renrilin.ukprotocollibary.v2.entity.JWDeviceInfo;

public class ApplicationLayerDeviceInfoPacket {
    public int deviceNumber;
    public String deviceName;
    public int versionCode;
    public String versionName;
    public int fontVersionCode;
    public String fontVersionName;

    public ApplicationLayerDeviceInfoPacket(JWDeviceInfo info, String deviceName) {
        this.deviceNumber = info.deviceNumber;
        this.deviceName = deviceName;
        this.versionCode = info.versionCode;
        this.versionName = info.versionName;
        this.fontVersionCode = info.fontVersionCode;
        this.fontVersionName = info.fontVersionName;
    }
}
