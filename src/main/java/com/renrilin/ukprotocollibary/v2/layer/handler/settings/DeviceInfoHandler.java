/*
 * Builds a JWDeviceInfo whose layout depends on payload length, then answers and removes the
 * pending request stored under key 5 in the transport's callback map. Payloads of 19 bytes or more
 * add a font version to the packed firmware version, 11 to 18 bytes carry only the packed version,
 * and 5 to 10 bytes carry a plain three-byte version. Under 5 bytes the callback still fires, with
 * no fields filled.
 */
package com.renrilin.ukprotocollibary.v2.layer.handler.settings;

import android.util.SparseArray;

import com.renrilin.ukprotocollibary.v2.entity.JWDeviceInfo;
import com.renrilin.ukprotocollibary.v2.layer.SendPacketCallback;
import com.renrilin.ukprotocollibary.v2.layer.TransportManager;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;

public class DeviceInfoHandler extends AbstractDataHandler {
    @Override
    protected void action(byte[] data) {
        JWDeviceInfo info = new JWDeviceInfo();
        if (data.length >= 5) {
            if (data.length >= 19) {
                // Packed firmware version in bytes 7..10, font version in bytes 15..18
                info.deviceNumber = ((0xFF & data[0]) << 8) | (0xFF & data[1]);
                int x1 = (0xF8 & data[7]) >> 3;
                int x2 = (0x07 & data[7]) << 12 | (0xFF & data[8]) << 4 | (0xF0 & data[9]) >> 4;
                int x3 = (data[9] & 0x0F) << 4 | (0xF0 & data[10]) >> 4;
                int x4 = (data[10] & 0x0F);
                info.versionCode = x3 * 10000 + x2 * 100 + x1;
                info.versionName = x4 + "." + x3 + "." + x2 + "." + x1;
                int y1 = data[15] & 0x0F;
                int y2 = data[16] & 0x0F;
                int y3 = data[17] & 0x0F;
                int y4 = data[18] & 0x0F;
                info.fontVersionCode = y1 * 1000000 + y2 * 10000 + y3 * 100 + y4;
                info.fontVersionName = y1 + "." + y2 + "." + y3 + "." + y4;
            } else if (data.length >= 11) {
                // Packed firmware version in bytes 7..10
                info.deviceNumber = ((0xFF & data[0]) << 8) | (0xFF & data[1]);
                int x1 = (0xF8 & data[7]) >> 3;
                int x2 = (0x07 & data[7]) << 12 | (0xFF & data[8]) << 4 | (0xF0 & data[9]) >> 4;
                int x3 = (data[9] & 0x0F) << 4 | (0xF0 & data[10]) >> 4;
                int x4 = (data[10] & 0x0F);
                info.versionCode = x3 * 10000 + x2 * 100 + x1;
                info.versionName = x4 + "." + x3 + "." + x2 + "." + x1;
            } else {
                info.deviceNumber = ((0xFF & data[0]) << 8) | (0xFF & data[1]);
                // Plain form: bytes 1, 5, 9 give 1.5.9 and code 10509.
                int x2 = data[2] & 0xFF;
                int x3 = data[3] & 0xFF;
                int x4 = data[4] & 0xFF;
                info.versionCode = x2 * 10000 + x3 * 100 + x4;
                info.versionName = x2 + "." + x3 + "." + x4;
            }
        }
        SparseArray<SendPacketCallback> multiCallback = TransportManager.getInstance().getCallbackMap();
        SendPacketCallback c = multiCallback.get(5);
        if (c != null) {
            c.onResponse(info);
            // Once removed, a later device-info reply finds no callback and only builds an unused
            // object.
            multiCallback.remove(5);
        }
    }
}
