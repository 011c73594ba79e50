// Stand-in for the wristband library (not served by any registry): one day's sleep records as the wristband sends them: year - 2000,
// month, day, item count, then 3 bytes an item (minute of the day (2, high first), mode that starts there).
package com.renrilin.ukprotocollibary.applicationlayer;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLayerSleepPacket {
    private static final int HEADER_LENGTH = 4;
    private static final int ITEM_LENGTH = 3;

    public int year;
    public int month;
    public int day;
    public int itemCount;
    public final List<SleepItem> sleepItems = new ArrayList<>();

    public static class SleepItem {
        public int minutes;
        public int mode;
    }

    /** False, with nothing read, when the data is shorter than its header and items. */
    public boolean parseData(byte[] data) {
        if (data.length < HEADER_LENGTH || data.length < HEADER_LENGTH + (data[3] & 0xFF) * ITEM_LENGTH) {
            return false;
        }
        year = 2000 + (data[0] & 0xFF);
        month = data[1] & 0xFF;
        day = data[2] & 0xFF;
        itemCount = data[3] & 0xFF;
        sleepItems.clear();
        for (int i = HEADER_LENGTH; i < HEADER_LENGTH + itemCount * ITEM_LENGTH; i += ITEM_LENGTH) {
            SleepItem item = new SleepItem();
            item.minutes = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
            item.mode = data[i + 2] & 0xFF;
            sleepItems.add(item);
        }
        return true;
    }
}
