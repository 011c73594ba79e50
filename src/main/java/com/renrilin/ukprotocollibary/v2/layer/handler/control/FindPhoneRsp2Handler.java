/*
 * Forwards a one-byte find-phone response to the transport's function listener as true only when
 * that byte equals 1; a null payload or any other length is dropped.
 */
package com.renrilin.ukprotocollibary.v2.layer.handler.control;

import com.renrilin.ukprotocollibary.v2.layer.TransportManager;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;

public class FindPhoneRsp2Handler extends AbstractDataHandler {
    @Override
    protected void action(byte[] data) {
        if (data == null) return;
        if (data.length == 1) {
            TransportManager.getInstance().getFunctionListener().onFindPhone((0xFF & data[0]) == 1);
        }
    }
}
