// Stand-in for the wristband library (not served by any registry): the wristband's blood fat function switch and private value.
package com.renrilin.ukprotocollibary.v2.entity.function;

public class JWBloodFatFunctionInfo {
    public boolean isOpen;
    public int privateValue;
    public int privateRtcTime;
}
