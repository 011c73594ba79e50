// Stand-in for the wristband library (not served by any registry): the device number and the firmware and font versions.
package com.renrilin.ukprotocollibary.v2.entity;

public class JWDeviceInfo {
    public int deviceNumber;
    public int versionCode;
    public String versionName;
    public int fontVersionCode;
    public String fontVersionName;
}
