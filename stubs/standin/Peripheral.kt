// Device stand-in (not a real device): the small GATT mechanism that every device stand-in shares, on
// Robolectric's Bluetooth shadows. A device advertises, accepts the project's GATT connection, offers its
// services, sees each write and answers by notifying.
package standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.util.UUID

abstract class Peripheral(val name: String, val address: String) {
    val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
    var gatt: BluetoothGatt? = null
        private set
    /** The project's GATT callback, which the device's answers reach. */
    protected var callback: BluetoothGattCallback? = null
    private val handler = Handler(Looper.getMainLooper())

    val connected: Boolean get() = gatt?.let { shadowOf(it).isConnected } == true

    /** The services that the device offers once connected. */
    protected abstract fun services(): List<BluetoothGattService>

    /** The advertising data (AD structures); by default the device's complete local name. */
    protected open fun advertisement(): ByteArray = adStructures(name)

    /** A characteristic that the project wrote, with the bytes written. */
    protected open fun onWrite(characteristic: BluetoothGattCharacteristic, value: ByteArray) {}

    /** A descriptor that the project wrote, such as a client configuration that turns notifications on. */
    protected open fun onDescriptorWrite(descriptor: BluetoothGattDescriptor, value: ByteArray) {}

    /** Advertises the device at [rssi]: a scan, running or started later, receives it. */
    fun advertise(rssi: Int = -60) {
        val shadowDevice = shadowOf(device)
        shadowDevice.setName(name)
        shadowDevice.setGattConnectionInterceptor { attach(it) }
        val record = ReflectionHelpers.callStaticMethod<ScanRecord>(
            ScanRecord::class.java, "parseFromBytes", ReflectionHelpers.ClassParameter.from(ByteArray::class.java, advertisement())
        )
        val result = ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        scanner.addScanResult(result)
        // addScanResult reaches only the scans started later: a running scan whose filters match (or that has none) hears it now.
        for (scan in scanner.activeScans) {
            val callback = scan.scanCallback() ?: continue
            if (scan.scanFilters().isNullOrEmpty() || scan.scanFilters().any { it.matches(result) }) {
                handler.post { callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
            }
        }
    }

    private fun attach(newGatt: BluetoothGatt) {
        gatt = newGatt
        val shadow = shadowOf(newGatt)
        for (service in services()) {
            shadow.addDiscoverableService(service)
            // As on Android, the project may turn on notifications of any characteristic it found.
            service.characteristics.forEach { shadow.allowCharacteristicNotification(it) }
        }
        callback = shadow.gattCallback
        shadow.setGattCallback(Wrapper(shadow.gattCallback))
        handler.post { shadow.notifyConnection(address) }
    }

    /** Sends [value] as a notification of [characteristic], as the device would after the current event. */
    fun notify(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        handler.post {
            val g = gatt ?: return@post
            if (!connected) return@post
            characteristic.value = value
            callback?.onCharacteristicChanged(g, characteristic, value)
        }
    }

    /** The device drops the link. */
    fun dropLink() {
        gatt?.let { shadowOf(it).notifyDisconnection(address) }
    }

    /** Hands every event on to the project's callback and shows the device what was written. */
    private inner class Wrapper(private val inner: BluetoothGattCallback) : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            inner.onConnectionStateChange(gatt, status, newState)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = inner.onServicesDiscovered(gatt, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = inner.onMtuChanged(gatt, mtu, status)

        override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) = inner.onReadRemoteRssi(gatt, rssi, status)

        @Deprecated("as Android's")
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
            inner.onCharacteristicRead(gatt, characteristic, status)

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            inner.onCharacteristicRead(gatt, characteristic, value, status)

        @Deprecated("as Android's")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) =
            inner.onCharacteristicChanged(gatt, characteristic)

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) =
            inner.onCharacteristicChanged(gatt, characteristic, value)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val value = characteristic.value ?: ByteArray(0)
            inner.onCharacteristicWrite(gatt, characteristic, status)
            handler.post { onWrite(characteristic, value) }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val value = descriptor.value ?: ByteArray(0)
            inner.onDescriptorWrite(gatt, descriptor, status)
            handler.post { onDescriptorWrite(descriptor, value) }
        }
    }

    companion object {
        val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** A primary service with characteristics of the given properties; notifying ones get a client configuration. */
        fun service(uuid: String, vararg characteristics: Pair<String, Int>): BluetoothGattService {
            val service = BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY)
            for ((id, properties) in characteristics) {
                val c = BluetoothGattCharacteristic(UUID.fromString(id), properties,
                    BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE)
                if (properties and (BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    c.addDescriptor(BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE or BluetoothGattDescriptor.PERMISSION_READ))
                }
                service.addCharacteristic(c)
            }
            return service
        }

        /**
         * Advertising data: the flags, the complete local name, 128-bit service UUIDs, manufacturer data
         * (company id, then bytes) and service data (16-bit UUID, then bytes), each as one AD structure.
         */
        fun adStructures(
            name: String?,
            serviceUuids: List<UUID> = emptyList(),
            manufacturer: Pair<Int, ByteArray>? = null,
            serviceData: Pair<Int, ByteArray>? = null,
        ): ByteArray {
            val out = ByteArrayOutputStream()
            fun ad(type: Int, data: ByteArray) {
                out.write(data.size + 1); out.write(type); out.write(data)
            }
            ad(ScanRecord.DATA_TYPE_FLAGS, byteArrayOf(0x06))
            if (name != null) ad(ScanRecord.DATA_TYPE_LOCAL_NAME_COMPLETE, name.toByteArray())
            for (uuid in serviceUuids) {
                val bytes = java.nio.ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                    .putLong(uuid.leastSignificantBits).putLong(uuid.mostSignificantBits).array()
                ad(ScanRecord.DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE, bytes)
            }
            manufacturer?.let { (id, data) -> ad(ScanRecord.DATA_TYPE_MANUFACTURER_SPECIFIC_DATA, byteArrayOf(id.toByte(), (id shr 8).toByte()) + data) }
            serviceData?.let { (id, data) -> ad(ScanRecord.DATA_TYPE_SERVICE_DATA_16_BIT, byteArrayOf(id.toByte(), (id shr 8).toByte()) + data) }
            return out.toByteArray()
        }
    }
}
