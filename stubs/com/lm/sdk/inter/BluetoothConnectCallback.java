// Stand-in for the ring library (com.lm.sdk), which no registry serves: each frame the ring sends, and the link's signal strength.
package com.lm.sdk.inter;

public interface BluetoothConnectCallback {
    void onConnectReceived(String data, byte[] cmdData);

    void onGetRssi(int rssi);
}
