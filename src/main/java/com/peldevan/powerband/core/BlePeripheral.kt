/*
 * A link goes through these steps in order. connect opens the GATT. The state callback marks the
 * link up and starts service discovery. Discovery queues notification set-up and an MTU request.
 * onMtuChanged then tells the callback the link is ready. Every GATT operation is a lambda in one
 * queue that returns whether it started; busy stays set until its GATT callback calls completed.
 * Android's callbacks are reposted to the main looper before they touch isConnected, the queue or
 * the client callback.
 */
package com.peldevan.powerband.core

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.band.smartband.core.ble.GattStatus
import com.band.smartband.core.ble.HciStatus
import java.util.UUID

/**
 * One GATT link to a band or a JieLi watch. GATT operations run one at a time from a queue; every
 * event reaches the callback on the main thread. The band's commands go out on its write
 * characteristic and its answers come back as notifications; a watch's frames use the JieLi service.
 */
@SuppressLint("MissingPermission")
class BlePeripheral(
    private val context: Context,
    val mDevice: BluetoothDevice,
    private val callback: BlePeripheralCallback,
    private val commonErrorCallback: BleCommonErrorCallback
) {
    /**
     * A var so callers can change it before discovery finishes; the request is sent as it stands
     * then.
     */
    companion object {
        /** The MTU asked for once the services are found. */
        var MAX_MTU = 512

        val SERVICE_UUID: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
        val WRITE_UUID: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")
        val NOTIFY_UUID: UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb")
        val JL_SERVICE_UUID: UUID = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb")
        val JL_WRITE_UUID: UUID = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb")
        val JL_NOTIFY_UUID: UUID = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb")
        /**
         * The standard Client Characteristic Configuration descriptor, written to turn
         * notifications on.
         */
        val CLIENT_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }

    /**
     * Set by connect and readable from outside; it still points at the GATT after the link is
     * closed.
     */
    var mGatt: BluetoothGatt? = null
        private set
    /**
     * True from a successful CONNECTED event until DISCONNECTED. At disconnect it tells a dropped
     * link (disconnected) from one that never came up (connectFailed).
     */
    private var isConnected = false
    private var inOta = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Commands run one at a time. Each returns true when Android accepted it, meaning a GATT
     * callback will follow.
     */
    private val queue = ArrayDeque<() -> Boolean>()
    /**
     * True while a started command awaits its callback.
     */
    private var busy = false

    /**
     * An empty string when the device has no name.
     */
    val name: String
        get() = mDevice.name ?: ""

    /** In OTA only the JieLi service is used: the band's notifications stay off. */
    fun setInOta(inOta: Boolean) {
        this.inOta = inOta
    }

    /**
     * Returns true at once when already connected. autoConnect is false and the LE transport is
     * forced.
     */
    fun connect(): Boolean {
        if (isConnected) return true
        callback.connecting(this)
        callback.onConnectStatus(mDevice, BluetoothProfile.STATE_CONNECTING)
        mGatt = mDevice.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        // A null GATT means no attempt is under way, so the failure is reported here rather than
        // through connectFailed.
        if (mGatt == null) {
            commonErrorCallback.onError("Connect ${mDevice.address} failed")
            return false
        }
        return true
    }

    /**
     * Only asks for the disconnect; the queue is cleared and the GATT closed when the DISCONNECTED
     * event arrives.
     */
    fun disconnect() {
        val gatt = mGatt ?: return
        callback.disconnecting(this)
        callback.onConnectStatus(mDevice, BluetoothProfile.STATE_DISCONNECTING)
        gatt.disconnect()
    }

    /** Drops the services that Android cached for the device, so the next link discovers them anew. */
    fun clearServicesCache(): Boolean = try {
        // refresh is a hidden BluetoothGatt method reached by reflection. No link, a missing
        // method or any failure gives false.
        mGatt?.javaClass?.getMethod("refresh")?.invoke(mGatt) as? Boolean ?: false
    } catch (e: Exception) {
        false
    }

    /** Queues a band command; false when there is no link or the band lacks its write characteristic. */
    fun writeBandRequest(data: ByteArray): Boolean = write(SERVICE_UUID, WRITE_UUID, data)

    /** Queues a frame for the JieLi service. */
    fun writeJLRequest(data: ByteArray): Boolean = write(JL_SERVICE_UUID, JL_WRITE_UUID, data)

    /**
     * The characteristic is looked up when the write is queued, not when it runs.
     */
    private fun write(service: UUID, characteristic: UUID, data: ByteArray): Boolean {
        val target = mGatt?.getService(service)?.getCharacteristic(characteristic)
        if (!isConnected || target == null) return false
        // The caller's array is copied, so later changes to it do not alter queued bytes.
        val value = data.copyOf()
        enqueue {
            // This form of writeCharacteristic sends the value stored on the characteristic, so it
            // is set first.
            target.value = value
            mGatt?.writeCharacteristic(target) == true
        }
        return true
    }

    /**
     * Notification is turned on locally first, then on the device through its configuration
     * descriptor. onDescriptorWrite ends the command.
     */
    private fun enableNotification(service: UUID, characteristic: UUID) {
        val target = mGatt?.getService(service)?.getCharacteristic(characteristic) ?: return
        enqueue {
            mGatt?.setCharacteristicNotification(target, true)
            // Without the descriptor the command reports not started, so the queue moves on.
            val descriptor = target.getDescriptor(CLIENT_CONFIG_UUID) ?: return@enqueue false
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            mGatt?.writeDescriptor(descriptor) == true
        }
    }

    private fun enqueue(command: () -> Boolean) {
        queue.addLast(command)
        next()
    }

    /**
     * Runs commands until one starts. Example: with queue [A fails, B starts, C], A resets busy, B
     * keeps it set, and C waits for completed.
     */
    private fun next() {
        while (!busy && queue.isNotEmpty()) {
            busy = true
            // A command that could not start does not wait for its callback.
            if (!queue.removeFirst()()) busy = false
        }
    }

    /** The running command ended; the next one starts after the current event. */
    private fun completed() {
        // Posted because GATT callbacks come on a binder thread; busy and the queue are then
        // touched on the main looper.
        handler.post {
            busy = false
            next()
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            handler.post {
                callback.onConnectStatus(mDevice, newState)
                // CONNECTED with an error status fits neither branch and only reports the state.
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    isConnected = true
                    callback.connected(this@BlePeripheral)
                    gatt.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Pending commands are dropped and busy reset, so a command in flight can't
                    // block the next link.
                    queue.clear()
                    busy = false
                    if (isConnected) {
                        isConnected = false
                        callback.disconnected(this@BlePeripheral, HciStatus.fromValue(status))
                    } else {
                        callback.connectFailed(this@BlePeripheral, HciStatus.fromValue(status))
                    }
                    gatt.close()
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            handler.post {
                // On failure nothing is queued, so onMtuChanged, the ready signal, never comes.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    commonErrorCallback.onError("Service discovery failed: ${GattStatus.fromValue(status)}")
                    return@post
                }
                // Queue order is JieLi notifications, then band notifications (skipped in OTA),
                // then the MTU. onMtuChanged therefore arrives after both descriptor writes.
                if (gatt.getService(JL_SERVICE_UUID) != null) {
                    callback.onJLServiceFound()
                    enableNotification(JL_SERVICE_UUID, JL_NOTIFY_UUID)
                }
                if (!inOta) enableNotification(SERVICE_UUID, NOTIFY_UUID)
                enqueue { gatt.requestMtu(MAX_MTU) }
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // Reported whatever the status; the callback decides what a failed MTU means.
            completed()
            handler.post { callback.onMtuChanged(this@BlePeripheral, mtu, GattStatus.fromValue(status)) }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            completed()
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            completed()
        }

        @Deprecated("Android calls it from the newer form on API 33 and above")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // Copied right away because the characteristic object is reused for later values.
            val value = characteristic.value?.copyOf() ?: return
            handler.post {
                when (characteristic.uuid) {
                    JL_NOTIFY_UUID -> callback.onReceiveJLResponse(mDevice, value)
                    // Empty band notifications and other characteristics are ignored.
                    NOTIFY_UUID -> if (value.isNotEmpty()) callback.onReceiveResponse(value)
                }
            }
        }
    }
}
