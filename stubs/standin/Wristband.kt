// Device stand-in (not a real device): the wristband. It advertises the wristband service, binds to one user and
// accepts login for that user alone, reports its device info and functions, keeps the time, language, today's
// totals and sleep adjustment written to it, and sends its step and sleep records on a data request. A script
// line can make it send any packet of TransportManager's frames; the listeners of those packets print.
package standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import com.renrilin.ukprotocollibary.WristbandManager
import com.renrilin.ukprotocollibary.model.enums.DeviceDataType
import com.renrilin.ukprotocollibary.model.enums.DeviceLanguage
import com.renrilin.ukprotocollibary.v2.JWPulseListener
import com.renrilin.ukprotocollibary.v2.entity.JWDeviceIndependentSwitchInfo
import com.renrilin.ukprotocollibary.v2.entity.JWPulseInfo
import com.renrilin.ukprotocollibary.v2.entity.function.JWBloodFatFunctionInfo
import com.renrilin.ukprotocollibary.v2.entity.function.JWBloodSugarCycleFunctionInfo
import com.renrilin.ukprotocollibary.v2.entity.function.JWUricAcidFunctionInfo
import com.renrilin.ukprotocollibary.v2.layer.SendPacketCallback
import com.renrilin.ukprotocollibary.v2.layer.TransportManager
import com.renrilin.ukprotocollibary.v2.moudle.connector.BaseManager
import com.renrilin.ukprotocollibary.v2.moudle.connector.TempFunctionInfoListener
import io.dcloud.uts.JSON
import org.json.JSONArray
import org.json.JSONObject

class Wristband(name: String, address: String) : Peripheral(name, address) {
    var user: String? = null
    var loggedIn = false
    var number = 0
    /** Firmware version: three parts for the short info layout, four for the packed one. */
    var version: List<Int> = emptyList()
    var font: List<Int>? = null
    var functions: List<DeviceDataType> = emptyList()
    var time: String? = null
    var language: DeviceLanguage? = null
    /** Today's steps, distance and calories. */
    var today = longArrayOf(0, 0, 0)
    var sleepAdjust: List<Int>? = null
    /** Records by date (yyyy-MM-dd): steps [quarter hour, mode, steps, active minutes, calories, metres], sleep [minute, mode]. */
    val steps = LinkedHashMap<String, List<List<Int>>>()
    val sleep = LinkedHashMap<String, List<List<Int>>>()

    override fun services() = listOf(service(WristbandManager.SERVICE.toString(), WristbandManager.WRITE.toString() to PROPERTY_WRITE,
        WristbandManager.NOTIFY.toString() to PROPERTY_NOTIFY))

    override fun advertisement() = adStructures(name, listOf(WristbandManager.SERVICE))

    fun send(code: Int, payload: ByteArray) {
        val characteristic = gatt?.getService(WristbandManager.SERVICE)?.getCharacteristic(WristbandManager.NOTIFY) ?: return
        notify(characteristic, TransportManager.frame(code, payload))
    }

    override fun onWrite(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (value.size < 4) return
        val code = (value[0].toInt() and 0xFF shl 8) or (value[1].toInt() and 0xFF)
        val data = value.copyOfRange(4, value.size)
        fun u(i: Int) = data[i].toInt() and 0xFF
        when (code) {
            TransportManager.BIND_REQ -> {
                val ok = user == null || user == String(data)
                if (ok) user = String(data)
                send(TransportManager.BIND, byteArrayOf(if (ok) 0 else 1))
            }
            TransportManager.LOGIN_REQ -> {
                loggedIn = user == String(data)
                send(TransportManager.LOGIN, byteArrayOf(if (loggedIn) 0 else 1))
            }
            TransportManager.REMOVE_BOND_REQ -> {
                user = null
                loggedIn = false
                send(TransportManager.REMOVE_BOND, byteArrayOf(0))
            }
            TransportManager.SET_TIME -> time = "%04d-%02d-%02d %02d:%02d:%02d".format(u(0) shl 8 or u(1), u(2), u(3), u(4), u(5), u(6))
            TransportManager.SET_LANGUAGE -> language = DeviceLanguage.values()[u(0)]
            TransportManager.SET_TODAY_SPORT -> today = LongArray(3) { i -> (0..3).fold(0L) { acc, j -> acc shl 8 or u(i * 4 + j).toLong() } }
            TransportManager.SET_SLEEP_ADJUST -> sleepAdjust = listOf(u(0) shl 8 or u(1), u(2) shl 8 or u(3), u(4))
            TransportManager.DEVICE_INFO_REQ -> send(TransportManager.DEVICE_INFO, info())
            TransportManager.FUNCTION_REQ -> send(TransportManager.FUNCTION, ByteArray(2).also { bits ->
                functions.forEach { bits[it.ordinal / 8] = (bits[it.ordinal / 8].toInt() or (1 shl it.ordinal % 8)).toByte() }
            })
            TransportManager.DATA_REQ -> if (loggedIn) sync()
        }
    }

    /** Device number, then the version in the layout that DeviceInfoHandler reads for that length. */
    private fun info(): ByteArray {
        val out = ByteArray(if (font != null) 19 else if (version.size == 4) 11 else if (version.size == 3) 5 else 2)
        out[0] = (number shr 8).toByte()
        out[1] = number.toByte()
        if (version.size == 3) version.forEachIndexed { i, v -> out[2 + i] = v.toByte() }
        if (version.size == 4) {
            val (x4, x3, x2, x1) = version
            out[7] = (x1 shl 3 or (x2 shr 12 and 7)).toByte()
            out[8] = (x2 shr 4).toByte()
            out[9] = ((x2 and 15) shl 4 or (x3 shr 4 and 15)).toByte()
            out[10] = ((x3 and 15) shl 4 or (x4 and 15)).toByte()
        }
        font?.forEachIndexed { i, y -> out[15 + i] = y.toByte() }
        return out
    }

    private fun sync() {
        val stepCount = steps.values.sumOf { it.size }
        val sleepCount = sleep.values.sumOf { it.size }
        send(TransportManager.SYNC_BEGIN, byteArrayOf(0, (stepCount shr 8).toByte(), stepCount.toByte(), 1, (sleepCount shr 8).toByte(), sleepCount.toByte()))
        for ((date, items) in steps) send(TransportManager.STEP, day(date, items, listOf(2, 1, 2, 1, 4, 2)))
        for ((date, items) in sleep) send(TransportManager.SLEEP, day(date, items, listOf(2, 1)))
        send(TransportManager.SYNC_END, ByteArray(12) { i -> (today[i / 4] shr (24 - 8 * (i % 4))).toByte() })
    }

    /** A day's packet: year - 2000, month, day, item count, each item's fields in the given byte widths, high first. */
    private fun day(date: String, items: List<List<Int>>, widths: List<Int>): ByteArray {
        val (year, month, day) = date.split("-").map { it.toInt() }
        val out = mutableListOf((year - 2000).toByte(), month.toByte(), day.toByte(), items.size.toByte())
        for (item in items) item.forEachIndexed { f, v -> for (b in widths[f] - 1 downTo 0) out.add((v shr (8 * b)).toByte()) }
        return out.toByteArray()
    }

    /** The wristband's state as a script line shows it. */
    fun state() = JSON.stringify(mapOf("user" to user, "loggedIn" to loggedIn, "time" to time, "language" to language,
        "today" to today.toList(), "sleepAdjust" to sleepAdjust))

    /** Prints what the first commit's handlers hand on, as an application listening to the library would. */
    object Printer : TempFunctionInfoListener, JWPulseListener, TransportManager.FunctionListener, SendPacketCallback {
        private fun print(name: String, value: Any?) = println("$name: ${JSON.stringify(value)}")
        override fun onSupportBloodSugarCycle(info: JWBloodSugarCycleFunctionInfo) = print("onSupportBloodSugarCycle", info)
        override fun onSupportBloodFat(info: JWBloodFatFunctionInfo) = print("onSupportBloodFat", info)
        override fun onSupportUricAcid(info: JWUricAcidFunctionInfo) = print("onSupportUricAcid", info)
        override fun onDeviceIndependentSwitchInfoList(list: List<JWDeviceIndependentSwitchInfo>) = print("onDeviceIndependentSwitchInfoList", list)
        override fun onPulseDataReceived(list: List<JWPulseInfo>) = print("onPulseDataReceived", list)
        override fun onFindPhone(find: Boolean) = print("onFindPhone", find)
        override fun onResponse(data: Any?) = print("onResponse", data)
    }

    companion object {
        /**
         * A script line: sets up the wristband at "mac" (advertised at "rssi") or changes it ("name", "user", "number",
         * "version", "font", "functions", "today", "steps", "sleep"); "send" (a TransportManager code name) with "bytes"
         * sends a packet, "show" prints the state.
         */
        fun perform(line: JSONObject) {
            val mac = line.getString("mac")
            val band = Devices.all.getOrPut(mac) { Wristband(line.optString("name", "Cavo"), mac).also { it.advertise(line.optInt("rssi", -60)) } } as Wristband
            fun ints(key: String) = line.optJSONArray(key)?.let { a -> List(a.length()) { a.getInt(it) } }
            fun records(key: String, into: MutableMap<String, List<List<Int>>>) = line.getJSONObject(key).let { days ->
                days.keys().forEach { d -> into[d] = days.getJSONArray(d).let { a -> List(a.length()) { i -> (a.get(i) as JSONArray).let { r -> List(r.length()) { r.getInt(it) } } } } }
            }
            if (line.has("user")) band.user = line.optString("user").ifEmpty { null }
            if (line.has("number")) band.number = line.getInt("number")
            if (line.has("version")) band.version = ints("version") ?: emptyList()
            if (line.has("font")) band.font = ints("font")
            if (line.has("functions")) band.functions = line.getJSONArray("functions").let { a -> List(a.length()) { DeviceDataType.valueOf(a.getString(it)) } }
            if (line.has("today")) band.today = ints("today")!!.map { it.toLong() }.toLongArray()
            if (line.has("steps")) records("steps", band.steps)
            if (line.has("sleep")) records("sleep", band.sleep)
            if (line.has("send")) {
                BaseManager.getInstance().tempFunctionInfoListener = Printer
                TransportManager.getInstance().pulseListener = Printer
                TransportManager.getInstance().functionListener = Printer
                val code = TransportManager::class.java.getField(line.getString("send")).getInt(null)
                if (code == TransportManager.MEDICATION_REMINDER) TransportManager.getInstance().callbackMap.put(104, Printer)
                band.send(code, ints("bytes")!!.map { it.toByte() }.toByteArray())
            }
            if (line.optBoolean("show")) println("wristband: " + band.state())
        }
    }
}
