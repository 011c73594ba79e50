/*
 * Reports a find-phone event as true to the transport's function listener on every call, without
 * reading the payload.
 */
package com.renrilin.ukprotocollibary.v2.layer.handler.control;

import com.renrilin.ukprotocollibary.v2.layer.TransportManager;
import com.renrilin.ukprotocollibary.v2.layer.handler.AbstractDataHandler;

public class FindPhoneRspHandler extends AbstractDataHandler {
    @Override
    protected void action(byte[] data) {
        TransportManager.getInstance().getFunctionListener().onFindPhone(true);
    }
}
