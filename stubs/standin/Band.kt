// Device stand-in (not a real device): the band that pbKit drives. It advertises its MAC in manufacturer or
// service data, takes one command a write (first byte the code of core/BLEConstants), answers each under its
// code from its state and from what was written, and sends the find-phone, call, camera and examine frames
// when a script line asks. A script line {"device": {"kind": "band", ...}} sets its state or sends an event.
package standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

open class Band(name: String, address: String) : Peripheral(name, address) {
    /** What the band knows and what was written to it, by name; readable from tests and printed by "show". */
    val state = JSONObject(DEFAULTS)
    private var notification = ByteArray(0)
    private var framesLeft = 0
    private var examining = false
    /** The bytes of the dial ("theme") and background uploads. */
    val uploads = HashMap<String, java.io.ByteArrayOutputStream>()

    override fun services() = listOf(service(SERVICE, WRITE to WRITE_PROPERTIES, NOTIFY to BluetoothGattCharacteristic.PROPERTY_NOTIFY))

    override fun advertisement(): ByteArray {
        val mac = address.split(":").map { it.toInt(16).toByte() }.toByteArray()
        val company = state.optInt("company", 34053)
        return when {
            company == 0 -> adStructures(name, serviceData = 0xFFF0 to mac)
            // Company 1494 carries six bytes first and the MAC reversed after them.
            company == 1494 -> adStructures(name, manufacturer = company to ByteArray(6) + mac.reversedArray())
            else -> adStructures(name, manufacturer = company to mac)
        }
    }

    override fun onWrite(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (value.isEmpty()) return
        val args = JSONArray(value.drop(1).map { it.toInt() and 0xFF })
        when (val code = value[0].toInt()) {
            0x22 -> send(code, config())
            0x39 -> send(code, listOf(0, state.getInt("deviceType"), 0) + state.getString("version").split(".").map { it.toInt() })
            0x28 -> send(code, ints(state.getJSONArray("features")))
            0x35 -> send(code, ints(state.getJSONArray("userInfo")))
            0x01 -> day("sport", args.getInt(0))?.let { send(code, listOf(args.getInt(0)) + it) }
            0x3B -> send(code, day("sleep", args.getInt(0)) ?: emptyList())
            0x3D -> send(code, listOf(state.getInt("battery")))
            0x08 -> state.put("found", state.optInt("found") + 1)
            0x0B -> RESETS.forEach { state.put(it, JSONObject(DEFAULTS).get(it)) }
            0x12 -> state.put("call", 0)
            0x1D -> examining = true
            0x21 -> notificationFrame(value)
            0x31 -> state.put("screenParam", args)
            0x30, 0x2E -> uploadSignal(UPLOADS.getValue(code), value)
            0x2F, 0x2D -> uploads[UPLOADS.getValue(code)]?.let {
                it.write(value, 1, value.size - 1)
                send(code, emptyList())
            }
            else -> SETTINGS[code]?.let { key ->
                state.put(key, args)
                // The camera switch has no answer: its code is the band's shake signal.
                if (code != 0x06) send(code, emptyList())
            }
        }
    }

    /** The basic configuration, with what was set for the heart rate, the language and the user's target. */
    private fun config(): List<Int> {
        val target = state.getJSONArray("userInfo")
        return ints(state.getJSONArray("config")).toMutableList().apply {
            this[5] = state.getJSONArray("heartRateSetting").optInt(1)
            this[7] = state.getInt("battery")
            this[9] = if (state.getJSONArray("time").optInt(6) == 1) 1 else 0
            this[10] = target.getInt(4)
            this[11] = target.getInt(5)
        }
    }

    /** A dial or background upload: [1, size (4 bytes, little-endian)] starts it, [2] ends it. */
    private fun uploadSignal(key: String, value: ByteArray) {
        if (value.getOrNull(1)?.toInt() == 1 && value.size >= 6) {
            uploads[key] = java.io.ByteArrayOutputStream()
            state.put(key, JSONObject().put("size", java.nio.ByteBuffer.wrap(value, 2, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).int))
        } else if (value.getOrNull(1)?.toInt() == 2) {
            state.optJSONObject(key)?.put("received", uploads[key]?.size() ?: 0)?.put("ended", true)
        }
    }

    /** A day's record, by day offset; null when the band has none. */
    private fun day(key: String, offset: Int): List<Int>? =
        state.getJSONArray(key).optJSONArray(offset)?.let { ints(it) }

    /** The first frame carries the type and the frame count, the others only text. */
    private fun notificationFrame(value: ByteArray) {
        if (framesLeft == 0) {
            state.put("notificationType", value[1].toInt())
            framesLeft = value[2].toInt()
            notification = value.copyOfRange(3, value.size)
        } else {
            notification += value.copyOfRange(1, value.size)
        }
        if (--framesLeft == 0) state.getJSONArray("notifications").put(String(notification, Charsets.UTF_8))
    }

    /** A script line for this band: an event to send, else state to merge. */
    fun perform(line: JSONObject) {
        when (line.optString("event")) {
            "findPhone" -> send(0x32, emptyList())
            "call" -> send(0x23, listOf(line.getInt("status")))
            "cameraOpen" -> send(0x33, emptyList())
            "shake" -> if (state.getJSONArray("camera").optInt(0) == 1) send(0x06, emptyList())
            "examine" -> if (examining) {
                examining = false
                send(0x10, ints(line.optJSONArray("result") ?: state.getJSONArray("examine")))
            }
            "drop" -> dropLink()
            "show" -> println("band ${address}: $state")
            else -> for (key in line.keys()) if (key !in listOf("kind", "mac", "name", "rssi")) state.put(key, line.get(key))
        }
    }

    private fun send(code: Int, data: List<Int>) {
        val characteristic = gatt?.getService(UUID.fromString(SERVICE))?.getCharacteristic(UUID.fromString(NOTIFY)) ?: return
        notify(characteristic, (listOf(code) + data).map { it.toByte() }.toByteArray())
    }

    private fun ints(array: JSONArray) = List(array.length()) { array.getInt(it) }

    companion object {
        const val SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb"
        const val WRITE = "0000fff2-0000-1000-8000-00805f9b34fb"
        const val NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb"
        private const val WRITE_PROPERTIES = BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE

        /** The commands that set something, and the state key that keeps their arguments. */
        private val SETTINGS = mapOf(
            0x02 to "time", 0x03 to "alarm", 0x06 to "camera", 0x07 to "antiLost", 0x0A to "osPlatform",
            0x0F to "heartRateSetting", 0x1A to "weather", 0x1E to "gestureLightUp", 0x1F to "screenSaver",
            0x25 to "userInfo",
        )
        private val RESETS = SETTINGS.values + "notifications"
        private val UPLOADS = mapOf(0x30 to "theme", 0x2F to "theme", 0x2E to "background", 0x2D to "background")

        /**
         * config: function list, 4G, location, watch type, average heart rate, heart rate on, battery level,
         * state of charge, charge status, language, target (2 bytes), 2 reserved, recommended sport days.
         * userInfo: sex, age, height, weight, target step (3 bytes, little-endian), time format.
         * sport, by day: step (2 bytes, big-endian), calorie, sport minutes, average heart rate, sleep minutes, distance.
         * sleep, by day: hour, light, deep, normal, weak, wake count, lightest, start hour and minute, wake pairs, pairs.
         * examine: hour, diastolic, systolic, heart rate, blood oxygen.
         */
        private val DEFAULTS = """{
            "config": [1, 0, 1, 2, 72, 0, 3, 85, 0, 0, 0, 0, 0, 0, 7],
            "deviceType": 3, "version": "1.4.2", "features": [72, 4, 5, 6], "battery": 85,
            "userInfo": [1, 30, 175, 70, 16, 39, 0, 0],
            "sport": [[31, 64, 120, 45, 72, 0, 6]], "sleep": [[23, 180, 120, 30, 10, 1, 5, 23, 15, 1, 2, 30]],
            "examine": [10, 78, 121, 70, 98],
            "time": [], "alarm": [], "camera": [], "antiLost": [], "osPlatform": [], "heartRateSetting": [],
            "weather": [], "gestureLightUp": [], "screenSaver": [], "notifications": []
        }"""
    }
}
