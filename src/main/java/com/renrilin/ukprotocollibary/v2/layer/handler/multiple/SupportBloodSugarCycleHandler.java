/*
 * Decodes a 7-byte blood-sugar-cycle function status and passes it to BaseManager's temporary
 * function-info listener. Unlike the plain 16-bit values of the other function handlers, the value
 * here is in tenths and is rounded to one decimal.
 */
package com.renrilin.ukprotocollibary.v2.layer.handler.multiple;

import com.renrilin.ukprotocollibary.v2.entity.function.JWBloodSugarCycleFunctionInfo;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;
import com.renrilin.ukprotocollibary.v2.moudle.connector.BaseManager;
import com.renrilin.ukprotocollibary.v2.moudle.connector.TempFunctionInfoListener;

import java.math.BigDecimal;

public class SupportBloodSugarCycleHandler extends AbstractDataHandler {

    @Override
    protected void action(byte[] data) {
        if (data.length < 7) {
            return;
        }
        TempFunctionInfoListener listener = BaseManager.getInstance().getTempFunctionInfoListener();
        if (listener != null) {
            JWBloodSugarCycleFunctionInfo info = new JWBloodSugarCycleFunctionInfo();
            info.isOpen = (data[0] == 1);
            // The big-endian 16-bit raw value is in tenths: bytes 0x00 0x4B give 75, so 7.5.
            float value = (((data[1] & 0xFF) << 8) + (data[2] & 0xFF)) / 10f;
            info.privateValue = parser1Round(value);
            // RTC time is little-endian in bytes 3..6
            info.privateRtcTime = ((data[3] & 0xFF)) + ((data[4] & 0xFF) << 8) + ((data[5] & 0xFF) << 16) + ((data[6] & 0xFF) << 24);
            listener.onSupportBloodSugarCycle(info);
        }
    }
    /**
     * Builds a BigDecimal from the float's exact binary value and rounds half-up to one decimal,
     * so a quotient such as 7.3f lands back on one decimal. Zero returns at once.
     */
    private float parser1Round(float num) {
        if (num == 0) return 0;
        BigDecimal bigDecimal = new BigDecimal(num);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
