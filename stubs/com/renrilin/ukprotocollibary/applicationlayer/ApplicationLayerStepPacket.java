// Stand-in for the wristband library (not served by any registry): one day's step records as the wristband sends them: year - 2000,
// month, day, item count, then 12 bytes an item (quarter hour of the day (2), mode, steps (2), active minutes,
// calories (4), distance in metres (2)), numbers high byte first.
package com.renrilin.ukprotocollibary.applicationlayer;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLayerStepPacket {
    private static final int HEADER_LENGTH = 4;
    private static final int ITEM_LENGTH = 12;

    public int year;
    public int month;
    public int day;
    public int itemCount;
    public final List<StepItem> stepsItems = new ArrayList<>();

    public static class StepItem {
        public int offset;
        public int mode;
        public int stepCount;
        public int activeTime;
        public int calory;
        public int distance;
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
        stepsItems.clear();
        for (int i = HEADER_LENGTH; i < HEADER_LENGTH + itemCount * ITEM_LENGTH; i += ITEM_LENGTH) {
            StepItem item = new StepItem();
            item.offset = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
            item.mode = data[i + 2] & 0xFF;
            item.stepCount = ((data[i + 3] & 0xFF) << 8) | (data[i + 4] & 0xFF);
            item.activeTime = data[i + 5] & 0xFF;
            item.calory = ((data[i + 6] & 0xFF) << 24) | ((data[i + 7] & 0xFF) << 16) | ((data[i + 8] & 0xFF) << 8) | (data[i + 9] & 0xFF);
            item.distance = ((data[i + 10] & 0xFF) << 8) | (data[i + 11] & 0xFF);
            stepsItems.add(item);
        }
        return true;
    }
}
