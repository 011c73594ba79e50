// Stand-in for the wristband library (not served by any registry): receives the function settings and switches that the wristband reports.
package com.renrilin.ukprotocollibary.v2.moudle.connector;

import com.renrilin.ukprotocollibary.v2.entity.JWDeviceIndependentSwitchInfo;
import com.renrilin.ukprotocollibary.v2.entity.function.JWBloodFatFunctionInfo;
import com.renrilin.ukprotocollibary.v2.entity.function.JWBloodSugarCycleFunctionInfo;
import com.renrilin.ukprotocollibary.v2.entity.function.JWUricAcidFunctionInfo;

import java.util.List;

public interface TempFunctionInfoListener {
    void onSupportBloodSugarCycle(JWBloodSugarCycleFunctionInfo info);

    void onSupportBloodFat(JWBloodFatFunctionInfo info);

    void onSupportUricAcid(JWUricAcidFunctionInfo info);

    void onDeviceIndependentSwitchInfoList(List<JWDeviceIndependentSwitchInfo> list);
}
