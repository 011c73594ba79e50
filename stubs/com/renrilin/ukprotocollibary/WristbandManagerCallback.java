// Stand-in for the wristband library (not served by any registry): what WristbandManager reports; each
// method does nothing until a subclass overrides it.
package com.renrilin.ukprotocollibary;

import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerBeginPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerDeviceInfoPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerFunctionPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerSleepPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerStepPacket;
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerTodaySumSportPacket;

public class WristbandManagerCallback {
    /** The GATT link is up or down. */
    public void onConnectionStateChange(boolean status) {
    }

    /** The wristband's service was found and its notifications are on (or not): commands can be sent. */
    public void onConnectionSuccess(boolean status) {
    }

    /** One of WristbandManager's STATE_WRIST_ values. */
    public void onLoginStateChange(int state) {
    }

    /** One of WristbandManager's ERROR_ values. */
    public void onError(int error) {
    }

    public void onStepDataReceiveIndication(ApplicationLayerStepPacket packet) {
    }

    public void onSleepDataReceiveIndication(ApplicationLayerSleepPacket packet) {
    }

    public void onDeviceFunction(ApplicationLayerFunctionPacket packet) {
    }

    public void onSyncDataBegin(ApplicationLayerBeginPacket packet) {
    }

    /** The wristband's totals of today, or null when they came short. */
    public void onSyncDataEnd(ApplicationLayerTodaySumSportPacket packet) {
    }

    public void onDeviceInfo(ApplicationLayerDeviceInfoPacket packet) {
    }
}
