/*
 * Parses a batch of 8-byte pulse records into timestamped JWPulseInfo objects tagged with
 * BaseManager's current user ID and MAC address, then delivers the list to the transport's pulse
 * listener in one call. Payloads shorter than 8 bytes or not a multiple of 8 are dropped without
 * notifying.
 */
package com.renrilin.ukprotocollibary.v2.layer.handler.custom;

import com.renrilin.ukprotocollibary.v2.JWPulseListener;
import com.renrilin.ukprotocollibary.v2.entity.JWPulseInfo;
import com.renrilin.ukprotocollibary.v2.layer.TransportManager;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;
import com.renrilin.ukprotocollibary.v2.moudle.connector.BaseManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SyncPulseDataRspHandler extends AbstractDataHandler {

    @Override
    protected void action(byte[] data) {
        JWPulseListener listener = TransportManager.getInstance().getPulseListener();
        if (listener == null) {
            return;
        }
        if (data.length < 8 || (data.length % 8 != 0)) {
            return;
        }
        // Each 8-byte record: packed date (2), minute of day (2), second (1), pulse value (3)
        List<JWPulseInfo> list = new ArrayList<>();
        // One Calendar is reused for every record; the clear() before each set drops the current
        // time of day, so each timestamp starts at local midnight.
        Calendar calendar = Calendar.getInstance();
        byte[] temp = new byte[8];
        for (int i = 0; i < data.length / 8; i++) {
            System.arraycopy(data, i * 8, temp, 0, 8);
            byte b0 = temp[0];
            byte b1 = temp[1];
            int m = ((0xFF & temp[2]) << 8) | (0xFF & temp[3]);
            m = m & 0xFFFF;
            int s = 0xFF & temp[4];
            int pulse = ((0xFF & temp[5]) << 16) | ((0xFF & temp[6]) << 8) | (0xFF & temp[7]);
            // Year sits in bits 1..6 of byte 0 as an offset from 2000: b0 = 0x30 gives 24, so
            // 2024.
            int year = b0 & 0x7E;
            year = 2000 + (year >> 1);
            // Month takes its top bit from bit 0 of byte 0 and its low three bits from the top of
            // byte 1, then becomes zero-based; b1 = 0xA5 with that bit clear gives month 5 (index
            // 4) and day 5.
            int month = (b0 & 0x01) << 3;
            month = month | ((b1 >> 5) & 0x07);
            month = month - 1;
            int day = b1 & 0x1F;
            calendar.clear();
            calendar.set(year, month, day);
            // For example, m = 90 and s = 30 place the reading at 01:30:30 that day.
            long time = calendar.getTimeInMillis() + s * 1000 + m * 60 * 1000;
            list.add(new JWPulseInfo(BaseManager.getInstance().getUserID(), BaseManager.getInstance().getMacAddress(), time, pulse));
        }
        listener.onPulseDataReceived(list);
    }
}
