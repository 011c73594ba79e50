/*
 * Decodes a 7-byte uric-acid function status into a JWUricAcidFunctionInfo and passes it to
 * BaseManager's temporary function-info listener. Shorter payloads and a missing listener produce
 * no callback.
 */
package com.renrilin.ukprotocollibary.v2.layer.handler.multiple;

import com.renrilin.ukprotocollibary.v2.entity.function.JWUricAcidFunctionInfo;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;
import com.renrilin.ukprotocollibary.v2.moudle.connector.BaseManager;
import com.renrilin.ukprotocollibary.v2.moudle.connector.TempFunctionInfoListener;

public class SupportUricAcidHandler extends AbstractDataHandler {

    @Override
    protected void action(byte[] data) {
        if (data.length < 7) {
            return;
        }
        TempFunctionInfoListener listener = BaseManager.getInstance().getTempFunctionInfoListener();
        if (listener != null) {
            JWUricAcidFunctionInfo info = new JWUricAcidFunctionInfo();
            info.isOpen = (data[0] == 1);
            // Big-endian 16-bit value: bytes 0x01 0xA4 give 420.
            info.privateValue = ((data[1] & 0xFF) << 8) + (data[2] & 0xFF);
            // RTC time is little-endian in bytes 3..6
            info.privateRtcTime = ((data[3] & 0xFF)) + ((data[4] & 0xFF) << 8) + ((data[5] & 0xFF) << 16) + ((data[6] & 0xFF) << 24);
            listener.onSupportUricAcid(info);
        }
    }
}
