/*
 * Converts a 7-byte record to and from fields: an on/off flag, a reading with one decimal stored
 * as a 16-bit count of tenths, and a 4-byte time. parseData fills the fields from received bytes,
 * while the setters fill them before getPacket. Both methods use the same byte layout.
 */
package com.renrilin.ukprotocollibary.applicationlayer;

import java.math.BigDecimal;

public class ApplicationLayerMulBloodSugarCyclePacket {
    /**
     * This is the minimum input length, and any bytes after the seventh are ignored.
     */
    private static final int HEADER_LENGTH = 7;

    private boolean isOpen;//开关
    private float privateValue;//值，保留1位小数
    private int privateRtcTime;//时间，4字节整型，低位在前

    public boolean parseData(byte[] data) {
        if (data.length < HEADER_LENGTH) {
            return false;
        } else {
            // Any byte other than 1 reads as off.
            isOpen = data[0] == 1;
            // The value is big-endian tenths, so bytes 0x00, 0x37 give 55, which becomes 5.5 after
            // the division below.
            privateValue = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
            privateValue = parser1Round(privateValue / 10.0f);
            // The time is little-endian, unlike the value, and a top byte of 0x80 or more gives a
            // negative int.
            privateRtcTime = (data[3] & 0xff) | ((data[4] & 0xff) << 8) | ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 24);
            return true;
        }
    }

    public byte[] getPacket() {
        byte[] packets = new byte[7];
        packets[0] = (byte) (isOpen ? 1 : 0);
        // The cast truncates toward zero without rounding, and values above 6553.5 lose their high
        // bits in the two bytes.
        int value = (int) (privateValue * 10);
        packets[1] = (byte) ((value >> 8) & 0xff);
        packets[2] = (byte) (value & 0xff);
        packets[3] = (byte) (privateRtcTime & 0xff);
        packets[4] = (byte) ((privateRtcTime >> 8) & 0xff);
        packets[5] = (byte) ((privateRtcTime >> 16) & 0xff);
        packets[6] = (byte) ((privateRtcTime >> 24) & 0xff);
        return packets;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public float getPrivateValue() {
        return privateValue;
    }

    public void setPrivateValue(float privateValue) {
        this.privateValue = privateValue;
    }

    public int getPrivateRtcTime() {
        return privateRtcTime;
    }

    public void setPrivateRtcTime(int privateRtcTime) {
        this.privateRtcTime = privateRtcTime;
    }

    /**
     * 1位小数的四舍五入
     *
     * @param value 原始值
     */
    private float parser1Round(float value) {
        // Zero returns at once without building a BigDecimal.
        if (value == 0) {
            return 0f;
        } else {
            // new BigDecimal(float) widens the float to its exact double value, so HALF_UP rounds
            // that binary value to one decimal.
            BigDecimal b = new BigDecimal(value);
            return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        }
    }

    @Override
    public String toString() {
        return "ApplicationLayerMulBloodFatPacket{" +
                "isOpen=" + isOpen +
                ", privateValue=" + privateValue +
                ", privateRtcTime=" + privateRtcTime +
                '}';
    }
}
