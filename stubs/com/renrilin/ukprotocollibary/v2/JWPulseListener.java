// Stand-in for the wristband library (not served by any registry): receives the pulse records that the wristband sends.
package com.renrilin.ukprotocollibary.v2;

import com.renrilin.ukprotocollibary.v2.entity.JWPulseInfo;

import java.util.List;

public interface JWPulseListener {
    void onPulseDataReceived(List<JWPulseInfo> list);
}
