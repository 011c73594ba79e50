/*
 * Bridges a BlePeripheral into the BluetoothOTAManager base class, which reads the connected
 * device and GATT from that peripheral and forwards its connect, disconnect and send calls to it.
 * setUpBlePeripheral must run before initOTASdk, because initOTASdk reports code 1 for
 * connectedDevice, which is null while no peripheral is set. The peripheral's connection changes
 * enter through notifyConnectionState and are converted to the SDK's codes. isOtaProcess is a
 * public flag that this class never reads or writes.
 */
package com.peldevan.powerband.ota

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.Context

import com.jieli.jl_bt_ota.impl.BluetoothOTAManager
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure
import com.jieli.jl_rcsp.impl.RcspAuth
import com.peldevan.powerband.core.BlePeripheral

/**
 * OtaManager: 底层 OTA 引擎控制枢纽
 * 负责初始化 SDK 以及桥接 BlePeripheral 的连接与数据收发。
 */
class OtaManager(context: Context) : BluetoothOTAManager(context) {

    private var blePeripheral: BlePeripheral? = null
    
    // 标识是否正处于 OTA 推送过程中
    var isOtaProcess = false

    /**
     * After clearing, getConnectedDevice and getConnectedBluetoothGatt return null, and
     * sendDataToDevice returns false.
     */
    fun clearBlePeripheral() { blePeripheral = null }
    fun setUpBlePeripheral(peripheral: BlePeripheral) { this.blePeripheral = peripheral }

    /**
     * 初始化 OTA 核心参数
     */
    fun initOTASdk() {
        val otaConfig = BluetoothOTAConfigure().apply {
            priority = 0
            isUseReconnect = true
            isUseAuthDevice = false
            mtu = 20
            isNeedChangeMtu = false
            isUseJLServer = false
        }
        super.configure(otaConfig)
        // 设置权限验证超时时间
        RcspAuth.setAuthTimeout(5000L)
        
        // 触发第一次连接通知
        onBtDeviceConnection(connectedDevice, 1)
    }

    /**
     * Repeats initOTASdk's code-1 notice for the current device without applying the configuration
     * again.
     */
    fun changeToPreparedState() {
        onBtDeviceConnection(connectedDevice, 1)
    }

    override fun getConnectedDevice(): BluetoothDevice? = blePeripheral?.mDevice

    override fun getConnectedBluetoothGatt(): BluetoothGatt? = blePeripheral?.mGatt

    /**
     * Reports code 2 when no peripheral is set or its connect() returns false; a true result
     * reports nothing here.
     */
    override fun connectBluetoothDevice(bluetoothDevice: BluetoothDevice?) {
        if (blePeripheral?.connect() != true) {
            onBtDeviceConnection(bluetoothDevice, 2)
        }
    }


    /**
     * 接收来自 BlePeripheral 的连接状态通知
     */
    fun notifyConnectionState(device: BluetoothDevice, state: Int) {
        // STATE_CONNECTED is dropped here and never reported to the SDK; other states go through the
        // conversion below.
        if (state == BluetoothProfile.STATE_CONNECTED) return
        // 转换 JL SDK 状态码
        onBtDeviceConnection(device, convertWatchConnectStatus(state))
    }

    override fun disconnectBluetoothDevice(bluetoothDevice: BluetoothDevice?) {
        blePeripheral?.disconnect()
    }

    /**
     * 发送数据到手表
     */
    override fun sendDataToDevice(bluetoothDevice: BluetoothDevice?, bytes: ByteArray?): Boolean {
        // Returns false when there is no peripheral or the bytes are null; bluetoothDevice is
        // ignored, so data always goes to the set peripheral.
        return if (blePeripheral != null && bytes != null) {
            blePeripheral!!.writeJLRequest(bytes)
        } else false
    }

    /**
     * 将手表连接状态码转换为 JL SDK 定义的状态码
     */
    private fun convertWatchConnectStatus(status: Int): Int {
        // Example: STATE_CONNECTING becomes 3, while STATE_DISCONNECTED or any unlisted value
        // becomes 0.
        return when (status) {
            BluetoothProfile.STATE_CONNECTING -> 3
            BluetoothProfile.STATE_CONNECTED -> 1
            else -> 0
        }
    }
}
