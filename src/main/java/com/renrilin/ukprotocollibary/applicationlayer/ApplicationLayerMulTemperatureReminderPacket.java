/*
 * Holds one 16-bit value, parsed from or written to a 2-byte packet with the high byte first.
 */
package com.renrilin.ukprotocollibary.applicationlayer;

public class ApplicationLayerMulTemperatureReminderPacket {
    //head 2
    private static final int HEADER_LENGTH = 2;

    private int value;//值，高位在前

    public boolean parseData(byte[] data) {
        if (data.length < HEADER_LENGTH) {
            return false;
        } else {
            // Only the first two bytes are read, so 0x01, 0x2C gives 300.
            value = ((data[0] & 0xFF) << 8) | (data[1] & 0xff);
            return true;
        }
    }

    public byte[] getPacket() {
        byte[] packets = new byte[2];
        // A value above 65535 loses its upper bits here, and reading the packet back will not
        // return it.
        packets[0] = (byte) ((value >> 8) & 0xff);
        packets[1] = (byte) (value & 0xff);
        return packets;
    }


    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ApplicationLayerMulTemperatureReminderPacket{" +
                "value=" + value +
                '}';
    }
}
