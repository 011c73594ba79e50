/*
 * Decodes a payload of two-byte pairs into switch info objects and hands the whole list in one
 * call to the temporary function-info listener held by BaseManager. Nothing is sent when no
 * listener is registered or the payload is shorter than two bytes.
 */
package com.renrilin.ukprotocollibary.v2.layer.handler.control;

import com.renrilin.ukprotocollibary.v2.entity.JWDeviceIndependentSwitchInfo;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;
import com.renrilin.ukprotocollibary.v2.moudle.connector.BaseManager;
import com.renrilin.ukprotocollibary.v2.moudle.connector.TempFunctionInfoListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceIndependentSwitchHandler extends AbstractDataHandler {
    @Override
    protected void action(byte[] data) {
        TempFunctionInfoListener listener = BaseManager.getInstance().getTempFunctionInfoListener();
        if (listener == null) {
            return;
        }
        if (data.length < 2) {
            return;
        }
        // Each entry is two bytes: switch type, then state (1 = open)
        List<JWDeviceIndependentSwitchInfo> list = new ArrayList<>();
        // The loop runs data.length / 2 times, so a trailing odd byte is ignored; for example, 5
        // bytes give 2 entries and byte 4 is never read.
        for (int i = 0; i < data.length / 2; i++) {
            JWDeviceIndependentSwitchInfo info = new JWDeviceIndependentSwitchInfo();
            // The first-pair branch reads the same offsets that i * 2 gives for i = 0, so both
            // branches decode alike.
            if (i == 0) {
                info.type = (0xFF & data[0]);
                // Only a state byte of exactly 1 counts as open; 0, 2 or 0xFF all read as closed.
                info.isOpen = (0xFF & data[1]) == 1;
            } else {
                int index = i * 2;
                info.type = (0xFF & data[index]);
                info.isOpen = (0xFF & data[index + 1]) == 1;
            }
            list.add(info);
        }
        listener.onDeviceIndependentSwitchInfoList(list);
    }
}
