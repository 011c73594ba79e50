// Stand-in for the ring library (com.lm.sdk), which no registry serves: command bytes as text.
package com.lm.sdk.utils;

public class CMDUtils {
    public static String toHexString(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02X", b));
        return text.toString();
    }
}
