/*
 * Turns the payload that opens a health-data sync into a JWSyncDataInfo and passes it to the sync
 * listener held by TransportManager. The payload is read as 3-byte records. Each record becomes an
 * item with a type and a count, and the counts are summed into totalCount. Nothing is parsed or
 * reported when no listener is set. A null payload, or one shorter than 3 bytes, still reports the
 * start, with an info left unfilled.
 */
package com.renrilin.ukprotocollibary.v2.layer.handler.sport;

import com.renrilin.ukprotocollibary.v2.entity.JWSyncDataInfo;
import com.renrilin.ukprotocollibary.v2.layer.TransportManager;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * description:同步健康数据开始
 */
public class SyncHealthDataBeginHandler extends AbstractDataHandler {

    @Override
    protected void action(byte[] resultData) {
        // Returning early here means no parsing is done and no callback fires.
        if (TransportManager.getInstance().getSyncDataListener() == null) return;
        JWSyncDataInfo info = new JWSyncDataInfo();
        // The length / 3 check catches payloads of 1 or 2 bytes, which hold no complete record.
        if (resultData == null || resultData.length == 0 || resultData.length / 3 == 0) {
            TransportManager.getInstance().getSyncDataListener().onSyncDataStart(info);
            return;
        }
        // Each item is 3 bytes: data type followed by a big-endian 16-bit count
        int size = resultData.length / 3;
        // This buffer is reused for each record. Bytes after the last full multiple of 3 are
        // ignored, so a 7-byte payload yields 2 items.
        byte[] data = new byte[3];
        List<JWSyncDataInfo.SyncDataItemInfo> itemInfoList = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < size; i++) {
            JWSyncDataInfo.SyncDataItemInfo dataItemInfo = new JWSyncDataInfo.SyncDataItemInfo();
            System.arraycopy(resultData, i * 3, data, 0, 3);
            // Codes 0 through 0x0b map to types 1 through 12, so each code is raised by one. Any
            // other code maps to type 0.
            switch (data[0] & 0xff) {
                case 0:
                    dataItemInfo.type = 1;
                    break;
                case 1:
                    dataItemInfo.type = 2;
                    break;
                case 2:
                    dataItemInfo.type = 3;
                    break;
                case 3:
                    dataItemInfo.type = 4;
                    break;
                case 4:
                    dataItemInfo.type = 5;
                    break;
                case 0x05:
                    dataItemInfo.type = 6;
                    break;
                case 0x06:
                    dataItemInfo.type = 7;
                    break;
                case 0x07:
                    dataItemInfo.type = 8;
                    break;
                case 0x08:
                    dataItemInfo.type = 9;
                    break;
                case 0x09:
                    dataItemInfo.type = 10;
                    break;
                case 0x0a:
                    dataItemInfo.type = 11;
                    break;
                case 0x0b:
                    dataItemInfo.type = 12;
                    break;
                default:
                    dataItemInfo.type = 0;
                    break;
            }
            // The two bytes form an unsigned big-endian count from 0 to 65535. For example, 0x01
            // 0x2C gives 300.
            dataItemInfo.count = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
            count += dataItemInfo.count;
            itemInfoList.add(dataItemInfo);
        }
        info.totalCount = count;
        info.itemInfoList = itemInfoList;
        // The listener is fetched again here, not kept from the earlier null check.
        TransportManager.getInstance().getSyncDataListener().onSyncDataStart(info);
    }
}
