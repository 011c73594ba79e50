// Stand-in for the watch library (com.jieli, not served): what the watch reported of itself.
package com.jieli.jl_rcsp.model;

public class DeviceInfo {
    private final int sdkType;

    public DeviceInfo(int sdkType) {
        this.sdkType = sdkType;
    }

    public int getSdkType() {
        return sdkType;
    }
}
