// Stand-in for the wristband library (not served by any registry): today's total steps, distance and calories, each 4 bytes high first;
// the phone sends it to set them and the wristband sends it at the end of a sync.
package com.renrilin.ukprotocollibary.applicationlayer;

public class ApplicationLayerTodaySumSportPacket {
    private static final int LENGTH = 12;

    public long totalStep;
    public long totalDistance;
    public long totalCalory;

    public ApplicationLayerTodaySumSportPacket() {
    }

    public ApplicationLayerTodaySumSportPacket(long totalStep, long totalDistance, long totalCalory) {
        this.totalStep = totalStep;
        this.totalDistance = totalDistance;
        this.totalCalory = totalCalory;
    }

    public boolean parseData(byte[] data) {
        if (data.length < LENGTH) {
            return false;
        }
        totalStep = read(data, 0);
        totalDistance = read(data, 4);
        totalCalory = read(data, 8);
        return true;
    }

    public byte[] getPacket() {
        byte[] packet = new byte[LENGTH];
        long[] values = {totalStep, totalDistance, totalCalory};
        for (int i = 0; i < LENGTH; i++) {
            packet[i] = (byte) (values[i / 4] >> (24 - 8 * (i % 4)));
        }
        return packet;
    }

    private static long read(byte[] data, int from) {
        return ((data[from] & 0xFFL) << 24) | ((data[from + 1] & 0xFF) << 16) | ((data[from + 2] & 0xFF) << 8) | (data[from + 3] & 0xFF);
    }
}
