// Stand-in for the wristband library (not served by any registry): the wristband's uric acid function switch and private value.
package com.renrilin.ukprotocollibary.v2.entity.function;

public class JWUricAcidFunctionInfo {
    public boolean isOpen;
    public int privateValue;
    public int privateRtcTime;
}
