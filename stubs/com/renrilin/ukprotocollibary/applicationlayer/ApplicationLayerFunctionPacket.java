// Stand-in for the wristband library (not served by any registry): the kinds of data that the wristband supports, one bit each
// (bit i of byte i / 8 is DeviceDataType i).
package com.renrilin.ukprotocollibary.applicationlayer;

import com.renrilin.ukprotocollibary.model.enums.DeviceDataType;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLayerFunctionPacket {
    private static final int LENGTH = 2;

    public final List<DeviceDataType> functions = new ArrayList<>();

    public boolean parseData(byte[] data) {
        if (data.length < LENGTH) {
            return false;
        }
        functions.clear();
        for (DeviceDataType type : DeviceDataType.values()) {
            int i = type.ordinal();
            if (type != DeviceDataType.UN_KNOW && (data[i / 8] >> (i % 8) & 1) == 1) {
                functions.add(type);
            }
        }
        return true;
    }
}
