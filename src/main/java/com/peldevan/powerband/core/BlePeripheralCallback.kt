package com.peldevan.powerband.core

import android.bluetooth.BluetoothDevice
import com.band.smartband.core.ble.GattStatus
import com.band.smartband.core.ble.HciStatus

/**
 * The events of one BlePeripheral, delivered on the main thread.
 */
interface BlePeripheralCallback {

    /** The device offers the JieLi service, before the MTU is changed. */
    fun onJLServiceFound()

    fun connecting(peripheral: BlePeripheral)

    fun connected(peripheral: BlePeripheral)

    fun disconnecting(peripheral: BlePeripheral)

    fun connectFailed(peripheral: BlePeripheral, status: HciStatus)

    fun disconnected(peripheral: BlePeripheral, status: HciStatus)

    /** The link is ready: services found, notifications on and the MTU agreed. */
    fun onMtuChanged(peripheral: BlePeripheral, mtu: Int, status: GattStatus)

    /** Each change of the link as Android's BluetoothProfile state (0 disconnected .. 3 disconnecting). */
    fun onConnectStatus(device: BluetoothDevice, status: Int)

    /** A frame that the device notified on the JieLi service. */
    fun onReceiveJLResponse(device: BluetoothDevice, rawData: ByteArray)

    /** A frame that the band notified; its first byte is the command code. */
    fun onReceiveResponse(data: ByteArray)
}
