// Stand-in for the wristband library (not served by any registry): waits in TransportManager's callback map for the answer to a request.
package com.renrilin.ukprotocollibary.v2.layer;

public interface SendPacketCallback {
    void onResponse(Object data);
}
