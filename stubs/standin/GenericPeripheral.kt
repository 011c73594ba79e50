// Device stand-in (not a real device): a generic BLE peripheral, and the phone's Bluetooth switch. The
// peripheral advertises its name and service UUIDs, offers the services that the script gives, keeps each
// characteristic's value (what the project writes is what a later read returns) and, when a script line
// sets a new value, notifies it if the project turned notifications on.
package standin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Intent
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

class GenericPeripheral(name: String, address: String, private val services: List<BluetoothGattService>) :
    Peripheral(name, address) {
    /** The characteristics whose client configuration the project turned on. */
    private val subscribed = HashSet<UUID>()

    override fun services() = services

    override fun advertisement() = adStructures(name, services.map { it.uuid })

    override fun onDescriptorWrite(descriptor: BluetoothGattDescriptor, value: ByteArray) {
        val uuid = descriptor.characteristic.uuid
        if (value.any { it.toInt() != 0 }) subscribed.add(uuid) else subscribed.remove(uuid)
    }

    /** The device's own value of a characteristic changes: kept, and notified when subscribed. */
    fun set(uuid: UUID, value: ByteArray) {
        val characteristic = services.firstNotNullOf { it.getCharacteristic(uuid) }
        characteristic.value = value
        if (uuid in subscribed) notify(characteristic, value)
    }

    companion object {
        private val PROPERTIES = mapOf(
            "read" to BluetoothGattCharacteristic.PROPERTY_READ,
            "write" to BluetoothGattCharacteristic.PROPERTY_WRITE,
            "writeNoResponse" to BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            "notify" to BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            "indicate" to BluetoothGattCharacteristic.PROPERTY_INDICATE,
        )

        /**
         * {"kind": "adapter", "enabled": false} turns Bluetooth off (or on) and sends Android's state broadcast.
         * {"kind": "peripheral", "name", "address", "services": {service: {characteristic: "read,write,notify"}}, "rssi"}
         * sets up a peripheral and advertises it; {"kind": "peripheral", "address", "characteristic", "value": [bytes]}
         * gives one of its characteristics a new value; {"kind": "peripheral", "address", "drop": true} drops its link.
         */
        fun perform(line: JSONObject) {
            if (line.getString("kind") == "adapter") {
                val adapter = BluetoothAdapter.getDefaultAdapter()
                val previous = adapter.state
                shadowOf(adapter).setEnabled(line.getBoolean("enabled"))
                RuntimeEnvironment.getApplication().sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous).putExtra(BluetoothAdapter.EXTRA_STATE, adapter.state))
                return
            }
            val address = line.getString("address")
            if (line.optBoolean("drop")) {
                Devices.all.getValue(address).dropLink()
            } else if (line.has("services")) {
                val json = line.getJSONObject("services")
                val services = json.keys().asSequence().map { uuid ->
                    val characteristics = json.getJSONObject(uuid)
                    service(uuid, *characteristics.keys().asSequence().map { id ->
                        id to characteristics.getString(id).split(",").sumOf { PROPERTIES.getValue(it.trim()) }
                    }.toList().toTypedArray())
                }.toList()
                services.forEach { s -> s.characteristics.forEach { it.value = ByteArray(0) } }
                val device = GenericPeripheral(line.getString("name"), address, services)
                Devices.all[address] = device
                device.advertise(line.optInt("rssi", -60))
            } else {
                val value = line.getJSONArray("value")
                (Devices.all.getValue(address) as GenericPeripheral)
                    .set(UUID.fromString(line.getString("characteristic")), ByteArray(value.length()) { value.getInt(it).toByte() })
            }
        }
    }
}
