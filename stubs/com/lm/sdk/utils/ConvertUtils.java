// Stand-in for the ring library (com.lm.sdk), which no registry serves: numbers from the ring's bytes.
// Two-byte fields are big-endian, the others little-endian, as the ring sends them.
package com.lm.sdk.utils;

public class ConvertUtils {
    public static int BytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) value = (value << 8) | (b & 0xFF);
        return value;
    }

    public static long fourBytesToLongLittleEndian(byte[] bytes) {
        return littleEndian(bytes, 0, 4);
    }

    /** The unsigned little-endian number in [length] bytes of [bytes] from [offset]. */
    public static long littleEndian(byte[] bytes, int offset, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) value = (value << 8) | (bytes[offset + i] & 0xFF);
        return value;
    }

    /** [value] as [length] little-endian bytes. */
    public static byte[] toLittleEndian(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) bytes[i] = (byte) (value >> (8 * i));
        return bytes;
    }
}
