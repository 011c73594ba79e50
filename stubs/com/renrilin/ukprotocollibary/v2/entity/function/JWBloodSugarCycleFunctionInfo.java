// Stand-in for the wristband library (not served by any registry): the wristband's blood sugar cycle function switch and private value.
package com.renrilin.ukprotocollibary.v2.entity.function;

public class JWBloodSugarCycleFunctionInfo {
    public boolean isOpen;
    public float privateValue;
    public int privateRtcTime;
}
