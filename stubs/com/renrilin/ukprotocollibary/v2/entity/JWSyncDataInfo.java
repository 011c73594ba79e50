// Stand-in for the wristband library (not served by any registry): what a health data sync is about to send.
package com.renrilin.ukprotocollibary.v2.entity;

import java.util.ArrayList;
import java.util.List;

public class JWSyncDataInfo {
    public int totalCount;
    public List<SyncDataItemInfo> itemInfoList = new ArrayList<>();

    public static class SyncDataItemInfo {
        /** The data type, DeviceDataType's ordinal plus one; 0 for an unknown code. */
        public int type;
        public int count;
    }
}
