// Stand-in for the wristband library (not served by any registry): one switch of the wristband and its state.
package com.renrilin.ukprotocollibary.v2.entity;

public class JWDeviceIndependentSwitchInfo {
    public int type;
    public boolean isOpen;
}
