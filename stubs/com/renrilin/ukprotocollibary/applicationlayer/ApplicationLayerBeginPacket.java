// Stand-in for the wristband library (not served by any registry): the start of a sync: how many records of each kind follow, as
// SyncHealthDataBeginHandler read them.
package com.renrilin.ukprotocollibary.applicationlayer;

import com.renrilin.ukprotocollibary.model.enums.DeviceDataType;
import com.renrilin.ukprotocollibary.v2.entity.JWSyncDataInfo;

import java.util.EnumMap;
import java.util.Map;

public class ApplicationLayerBeginPacket {
    public int totalCount;
    public final Map<DeviceDataType, Integer> counts = new EnumMap<>(DeviceDataType.class);

    public ApplicationLayerBeginPacket(JWSyncDataInfo info) {
        totalCount = info.totalCount;
        for (JWSyncDataInfo.SyncDataItemInfo item : info.itemInfoList) {
            DeviceDataType type = item.type == 0 ? DeviceDataType.UN_KNOW : DeviceDataType.values()[item.type - 1];
            counts.merge(type, item.count, Integer::sum);
        }
    }
}
