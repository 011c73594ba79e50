/*
 * Adapts the JieLi watch SDK to this app's BLE peripheral and runs its authentication handshake.
 * setUpDevice must be called first: it stores the peripheral, marks the manager ready and restarts
 * authentication. Incoming bytes go through notifyReceivedData to the auth handler until
 * authentication passes, and to the SDK after that. Outgoing SDK and auth bytes leave through
 * sendDataToDevice to the peripheral. Auth results are reported to PbManager, and the SDK is told
 * the device is connected only after auth succeeds.
 */
package com.peldevan.powerband.jieLi

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile

import com.jieli.jl_rcsp.impl.RcspAuth
import com.jieli.jl_rcsp.impl.WatchOpImpl
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback
import com.jieli.jl_rcsp.model.NotificationMsg
import com.jieli.jl_rcsp.model.WatchConfigure
import com.jieli.jl_rcsp.model.base.BaseError
import com.peldevan.powerband.PbManager
import com.peldevan.powerband.core.BlePeripheral

class JLWatchManager : WatchOpImpl(1) {

    private lateinit var mBlePeripheral: BlePeripheral

    var isAuthPass: Boolean = false
    var isInit = false

    companion object {
        val shared = JLWatchManager()
    }

    /**
     * The auth helper sends its handshake bytes through sendDataToDevice, the same path the SDK
     * uses.
     */
    private val mRCSPAuth: RcspAuth = RcspAuth({ device, bytes ->
            sendDataToDevice(
                    device,
                    bytes
            )
        }, object : RcspAuth.OnRcspAuthListener {
            override fun onInitResult(result: Boolean) {
                isAuthPass = false
            }

            override fun onAuthSuccess(device: BluetoothDevice?) {
                isAuthPass = true
                notifyBtDeviceConnection(connectedDevice, 1)
                PbManager.passJlAuth()
            }

            override fun onAuthFailed(device: BluetoothDevice?, code: Int, message: String?) {
                isAuthPass = false
                PbManager.sendBandFailedSignal()
            }
        })

    /**
     * mBlePeripheral is lateinit, so reading the device before setUpDevice throws
     * UninitializedPropertyAccessException.
     */
    override fun getConnectedDevice(): BluetoothDevice {
        return mBlePeripheral.mDevice
    }

    override fun sendDataToDevice(
            device: BluetoothDevice?,
            data: ByteArray?
    ): Boolean {
        if (device != null && data != null) {
            return mBlePeripheral.writeJLRequest(data)
        }
        return false
    }

    fun notifyReceivedData(data: ByteArray) {
        if (!isInit) {
            return
        }
        // Until auth passes, every packet is treated as handshake data; after that it goes to the
        // SDK parser.
        if (!isAuthPass) {
            mRCSPAuth.handleAuthData(connectedDevice, data)
        } else {
            notifyReceiveDeviceData(connectedDevice, data)
        }
    }

    fun changeAuthState(state: Boolean) {
        isAuthPass = state
    }

    fun notifyConnectionState(device: BluetoothDevice, state: Int) {
        // STATE_CONNECTED is not forwarded here. The connected status is sent from onAuthSuccess instead.
        if (state == BluetoothProfile.STATE_CONNECTED) {
            return
        }
        notifyBtDeviceConnection(device, convertWatchConnectStatus(state))
    }

    fun setUpDevice(peripheral: BlePeripheral) {
        mBlePeripheral = peripheral
        // isInit is set before the handshake starts, so the device's replies are not dropped by
        // notifyReceivedData.
        isInit = true
        mRCSPAuth.stopAuth(connectedDevice, false)
        mRCSPAuth.startAuth(connectedDevice)
    }

    fun sendNotifications(appName: String, title: String, content: String, flag: Int) {
        pushMessageInfo(
                NotificationMsg()
                        .setAppName(appName)
                        .setTitle(title)
                        .setContent(content)
                        .setFlag(flag)
                        .setTime(System.currentTimeMillis())
                        .setOp(0),
                object : OnWatchOpCallback<Boolean?> {
                    // Success and failure of the push are both ignored, so callers get no result.
                    override fun onSuccess(result: Boolean?) {
                    }

                    override fun onFailed(error: BaseError) {
                    }
                })
    }

    fun readWatchConfig(): WatchConfigure {
        return getWatchConfigure(connectedDevice)
    }

    // Maps a connection state to the watch SDK's connection status code
    private fun convertWatchConnectStatus(status: Int): Int {
        // For example, STATE_DISCONNECTED, or any other unlisted state, maps to 0.
        return when (status) {
            BluetoothProfile.STATE_CONNECTING -> 3
            BluetoothProfile.STATE_CONNECTED -> 1
            else -> 0
        }
    }
}
