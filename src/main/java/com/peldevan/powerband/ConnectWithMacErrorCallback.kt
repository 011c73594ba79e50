package com.peldevan.powerband

import com.peldevan.powerband.core.BleCommonErrorCallback
import com.peldevan.powerband.models.BaseResponse

/**
 * Reports a failure of the link that connectWithMac started to the connect callback.
 */
internal class ConnectWithMacErrorCallback : BleCommonErrorCallback {

    override fun onError(error: String) {
        PbManager.callBackStack["connectBle"]?.invoke(
            PbManager.gsonInstance.toJson(BaseResponse(0, error, null))
        )
    }

    override fun onTimeout() = onError("Connect timeout")
}
