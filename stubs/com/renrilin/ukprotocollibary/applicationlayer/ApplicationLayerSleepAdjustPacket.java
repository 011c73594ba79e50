// Stand-in for the wristband library (not served by any registry): the corrected light and deep sleep minutes (2 bytes each, high
// first) and the sleep quality (1 byte).
package com.renrilin.ukprotocollibary.applicationlayer;

public class ApplicationLayerSleepAdjustPacket {
    private final int lightMinutes;
    private final int deepMinutes;
    private final int quality;

    public ApplicationLayerSleepAdjustPacket(int lightMinutes, int deepMinutes, int quality) {
        this.lightMinutes = lightMinutes;
        this.deepMinutes = deepMinutes;
        this.quality = quality;
    }

    public byte[] getPacket() {
        return new byte[]{(byte) (lightMinutes >> 8), (byte) lightMinutes, (byte) (deepMinutes >> 8), (byte) deepMinutes, (byte) quality};
    }
}
