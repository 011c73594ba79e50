/*
 * Decodes 5-byte medication reminder records into JWMedicationReminderInfo entries and delivers
 * them to the pending request stored under key 104 in the transport's callback map, then removes
 * that entry. With no pending callback the payload is dropped. A length that is short or not a
 * multiple of 5 still answers with an empty list and clears the entry.
 */
package com.renrilin.ukprotocollibary.v2.layer.handler.settings;

import android.util.SparseArray;

import com.renrilin.ukprotocollibary.v2.entity.JWMedicationReminderInfo;
import com.renrilin.ukprotocollibary.v2.layer.SendPacketCallback;
import com.renrilin.ukprotocollibary.v2.layer.TransportManager;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GetMedicationReminderRspHandler extends AbstractDataHandler {
    @Override
    protected void action(byte[] data) {
        SparseArray<SendPacketCallback> funcCallback = TransportManager.getInstance().getCallbackMap();
        SendPacketCallback reminderCallback = funcCallback.get(104);
        if (reminderCallback == null) {
            return;
        }
        List<JWMedicationReminderInfo> list = new ArrayList<>();
        if (data.length < 5 || (data.length % 5 != 0)) {
            reminderCallback.onResponse(list);
            funcCallback.remove(104);
            return;
        }
        // Each 5-byte record packs date, hour, minute, id and flags
        Calendar calendar = Calendar.getInstance();
        byte[] temp = new byte[5];
        for (int i = 0; i < data.length / 5; i++) {
            System.arraycopy(data, i * 5, temp, 0, 5);
            byte b0 = temp[0];
            byte b1 = temp[1];
            byte b2 = temp[2];
            byte b3 = temp[3];
            byte b4 = temp[4];
            b4 = (byte) (b4 & 0x7F); // keep the low 7 bits as flags
            JWMedicationReminderInfo info = new JWMedicationReminderInfo();
            // Year is bits 2..7 of byte 0 plus 2000. Month joins byte 0's low two bits with byte
            // 1's top two. Day is bits 1..5 of byte 1. For b0 = 0x61 and b1 = 0x4A this gives
            // 2024, month 5 (index 4) and day 5.
            int year = (b0 >> 2) & 0x3F;
            year += 2000;
            int month = ((b0 << 2) & 0x0F) | ((b1 >> 6) & 0x03);
            month = month - 1;
            int day = (b1 >> 1) & 0x1F;
            calendar.clear();
            calendar.set(year, month, day);
            // Hour takes its top bit from bit 0 of byte 1 and its low four from byte 2's high
            // nibble. Minute joins byte 2's low nibble with byte 3's top two bits. With b1 bit 0
            // set and b2 = 0x42, the hour is 20.
            int hour = ((b1 << 4) & 0x10) | ((b2 >> 4) & 0x0F);
            int min = ((b2 << 2) & 0x3F) | ((b3 >> 6) & 0x03);
            // The id is bits 3..5 of byte 3, so 0 to 7.
            int id = (b3 >> 3) & 0x07;
            // Hour and minute are added as millisecond offsets to local midnight of the decoded
            // date.
            long time = calendar.getTimeInMillis() + (hour * 60 * 60 * 1000) + (min * 60 * 1000);
            info.setId(id);
            info.setTime(time);
            info.setFlags(b4);
            list.add(info);
        }
        reminderCallback.onResponse(list);
        funcCallback.remove(104);
    }
}
