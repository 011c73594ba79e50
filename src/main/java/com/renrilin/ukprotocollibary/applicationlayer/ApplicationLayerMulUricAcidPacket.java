/*
 * Converts a 7-byte uric-acid record to and from fields: an on/off flag, a 16-bit integer value
 * and a 4-byte time. parseData fills the fields from received bytes, while the setters prepare
 * them for getPacket. Both methods share one layout, so changing one method's offsets needs the
 * same change in the other.
 */
package com.renrilin.ukprotocollibary.applicationlayer;

public class ApplicationLayerMulUricAcidPacket {

    /**
     * This is the minimum input length, and trailing bytes are ignored.
     */
    private static final int HEADER_LENGTH = 7;

    private boolean isOpen;//开关
    private int privateValue;//值
    private int privateRtcTime;//时间，4字节整型，低位在前

    public boolean parseData(byte[] data) {
        if (data.length < HEADER_LENGTH) {
            return false;
        } else {
            // Only a byte equal to 1 reads as on.
            isOpen = data[0] == 1;
            // The value is stored high byte first with no scaling, so 0x01, 0x2C gives 300.
            privateValue = ((data[1] & 0xff) << 8) | (data[2] & 0xff);
            // The time is stored low byte first, so 0x01, 0x00, 0x00, 0x00 gives 1.
            privateRtcTime = (data[3] & 0xff) | ((data[4] & 0xff) << 8) | ((data[5] & 0xff) << 16) | ((data[6] & 0xff) << 24);
            return true;
        }
    }

    public byte[] getPacket() {
        byte[] packets = new byte[7];
        packets[0] = (byte) (isOpen ? 1 : 0);
        // Only the low 16 bits of privateValue are written, so 70000 goes out as 4464.
        packets[1] = (byte) ((privateValue >> 8) & 0xff);
        packets[2] = (byte) (privateValue & 0xff);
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

    public int getPrivateValue() {
        return privateValue;
    }

    public void setPrivateValue(int privateValue) {
        this.privateValue = privateValue;
    }

    public int getPrivateRtcTime() {
        return privateRtcTime;
    }

    public void setPrivateRtcTime(int privateRtcTime) {
        this.privateRtcTime = privateRtcTime;
    }


    @Override
    public String toString() {
        return "ApplicationLayerMulUricAcidPacket{" +
                "isOpen=" + isOpen +
                ", privateValue=" + privateValue +
                ", privateRtcTime=" + privateRtcTime +
                '}';
    }
}
