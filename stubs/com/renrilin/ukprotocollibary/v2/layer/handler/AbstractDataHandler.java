// Stand-in for the wristband library (not served by any registry): a handler of one kind of packet that the wristband sends.
package com.renrilin.ukprotocollibary.v2.layer.handler;

public abstract class AbstractDataHandler {

    /** Runs the handler on the payload of its packet. */
    public void handleData(byte[] data) {
        action(data);
    }

    protected abstract void action(byte[] data);
}
