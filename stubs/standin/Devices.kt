// Device stand-ins (not the real devices): the script's device lines reach them here.
package standin

import android.bluetooth.BluetoothAdapter
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf

object Devices {
    /** The devices set up so far, by address. */
    val all = LinkedHashMap<String, Peripheral>()

    /** A script line {"device": {"kind": …, …}}: sets up or drives the stand-in of that kind. */
    fun perform(line: JSONObject) {
        when (val kind = line.getString("kind")) {
            "adapter", "peripheral" -> GenericPeripheral.perform(line)
            // A new band advertises at once (rssi, default -60), a known one again when the line gives an rssi.
            "band", "jlwatch" -> {
                val mac = line.getString("mac")
                val known = all.containsKey(mac)
                val band = all.getOrPut(mac) {
                    if (kind == "band") Band(line.optString("name", "PB-Band"), mac) else JLWatch(line.optString("name", "PB-Watch"), mac)
                } as Band
                band.perform(line)
                if (!known || line.has("rssi")) band.advertise(line.optInt("rssi", -60))
            }
            "wristband" -> Wristband.perform(line)
            "ring" -> Ring.perform(line)
            else -> throw IllegalArgumentException("no stand-in of kind $kind")
        }
    }

    /** Forgets every device, as a new start of the host does; the phone's Bluetooth is on. */
    fun reset() {
        all.clear()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }
}
