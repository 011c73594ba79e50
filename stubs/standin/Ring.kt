// Device stand-in (not a real device): the smart ring. It advertises its name and info, answers each command
// of the ring library in BaseLmAPi's frame (00, serial, command, then its answer) from its state and from
// what was written to it, streams heart, oxygen, temperature, blood-pressure and ECG samples while it
// measures, and keeps a firmware update. Set up and driven by the script's {"device": {"kind": "ring", ...}}.
package standin

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattService
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.lm.sdk.BLEService
import com.lm.sdk.LmAPI
import com.lm.sdk.LogicalApi
import com.lm.sdk.utils.ConvertUtils
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import kotlin.math.PI
import kotlin.math.sin

class Ring(name: String, address: String) : Peripheral(name, address) {
    /** One record of the ring's history; time in seconds, temperature in hundredths of a degree. */
    class Record(val time: Long, val steps: Int, val heartRate: Int, val oxygen: Int, val hrv: Int, val stress: Int,
                 val temperature: Int, val intensity: Int, val sleep: Int, val marker: Int, val rr: List<Int>)

    var bleName = name
    var battery = 80
    var charging = 0
    var bound = 0
    var hardware = "H1.0"
    var firmware = "1.0.0"
    var functions = 0x0FDF
    var clock = System.currentTimeMillis() / 1000
    private var clockAt = SystemClock.elapsedRealtime()
    var zone = 8
    var steps = 0
    var collection = 300
    var heartRate = 72
    var hrv = 45
    var stress = 30
    var oxygen = 98
    var temperature = 3650
    var systolic = 118
    var diastolic = 76
    var worn = true
    var rssi = -60
    var audio = 0
    var hidSetting = byteArrayOf(1, 1, 1)
    /** The HID key codes of each type. */
    val hidCodes = mutableMapOf(0 to byteArrayOf(0x4F, 0x50, 0x28))
    var aging = false
    var motor = listOf<Int>()
    val history = ArrayList<Record>()
    var lastRead = 0
    val files = LinkedHashMap<String, ByteArray>()
    private var ota: ByteArrayOutputStream? = null
    private var otaVersion = ""
    private var ecgPackets = 0
    private val handler = Handler(Looper.getMainLooper())
    private val sessions = HashMap<String, Runnable>()
    private lateinit var notifier: BluetoothGattCharacteristic

    override fun services(): List<BluetoothGattService> {
        gatt?.let { shadowOf(it).setRssi(rssi) }
        val service = service(BLEService.SERVICE_UUID.toString(), BLEService.NOTIFY_UUID.toString() to PROPERTY_NOTIFY,
            BLEService.WRITE_UUID.toString() to PROPERTY_WRITE)
        notifier = service.getCharacteristic(BLEService.NOTIFY_UUID)
        return listOf(service)
    }

    override fun advertisement(): ByteArray {
        // The HID byte has one bit for each type of key codes that the ring holds.
        val hid = hidCodes.keys.fold(0) { bits, type -> bits or (1 shl type) }
        val info = byteArrayOf(battery.toByte(), charging.toByte(), bound.toByte(), 1, hid.toByte()) + text(hardware) + text(firmware)
        return adStructures(name, manufacturer = LogicalApi.COMPANY_ID to info)
    }

    private fun text(s: String) = s.toByteArray().let { byteArrayOf(it.size.toByte()) + it }

    private fun le(value: Long, length: Int): ByteArray = ConvertUtils.toLittleEndian(value, length)

    private fun b(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    private fun now() = clock + (SystemClock.elapsedRealtime() - clockAt) / 1000

    private fun clockTo(seconds: Long) {
        clock = seconds
        clockAt = SystemClock.elapsedRealtime()
    }

    /** Runs [tick] every [period] ms, [ticks] times, and [done] with the last; a session of the same key is replaced. */
    private fun every(key: String, period: Long, ticks: Int, tick: (Int) -> Unit, done: () -> Unit = {}) {
        stop(key)
        var i = 0
        val runnable = object : Runnable {
            override fun run() {
                if (i < ticks) tick(i++)
                if (i < ticks) handler.postDelayed(this, period) else {
                    sessions.remove(key)
                    done()
                }
            }
        }
        sessions[key] = runnable
        handler.postDelayed(runnable, period)
    }

    private fun stop(key: String): Boolean = sessions.remove(key)?.also { handler.removeCallbacks(it) } != null

    /** [count] samples of a pulse wave at the heart rate, from sample [from] on, at 25 per second. */
    private fun pulse(from: Int, count: Int, amplitude: Int): ByteArray {
        val out = ByteArrayOutputStream()
        for (n in from until from + count) out.write(le((2048 + amplitude * sin(2 * PI * heartRate / 60.0 * n / 25)).toLong(), 2))
        return out.toByteArray()
    }

    /** 106 ECG samples at 212 per second: an R wave at each beat. */
    private fun ecg(from: Int): ByteArray {
        val out = ByteArrayOutputStream()
        for (n in from until from + 106) {
            val phase = (n / 212.0 * heartRate / 60.0) % 1.0
            val wave = when {
                phase < 0.03 -> 1200
                phase < 0.06 -> -300
                else -> (60 * sin(2 * PI * phase)).toInt()
            }
            out.write(le((2048 + wave).toLong(), 2))
        }
        return out.toByteArray()
    }

    override fun onWrite(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (characteristic.uuid != BLEService.WRITE_UUID || value.size < 3) return
        if (!worn) stop("measure")
        val cmd = value[2].toInt() and 0xFF
        val p = value.copyOfRange(3, value.size)
        fun reply(vararg parts: ByteArray) = notify(notifier, byteArrayOf(0, value[1], value[2]) + parts.fold(ByteArray(0)) { a, x -> a + x })
        fun sub(i: Int) = p.getOrElse(i) { 0 }.toInt() and 0xFF
        when (cmd) {
            LmAPI.CMD_TIME -> when (sub(0)) {
                0 -> clockTo(ConvertUtils.littleEndian(p, 1, 4)).also { reply(b(0), le(now(), 4)) }
                1 -> reply(b(1), le(now(), 4))
                else -> { zone = p[1].toInt(); reply(b(2, zone)) }
            }
            LmAPI.CMD_VERSION -> reply(b(sub(0)), when (sub(0)) { 0 -> firmware; 1 -> hardware; else -> "" }.toByteArray())
            LmAPI.CMD_BATTERY -> reply(b(sub(0), if (sub(0) == 0) battery else charging))
            LmAPI.CMD_STEPS -> if (sub(0) == 0) reply(b(0), le(steps.toLong(), 4)) else { steps = 0; reply(b(1, 0)) }
            LmAPI.CMD_RESET -> { factoryReset(); reply(b(0)) }
            LmAPI.CMD_COLLECTION -> if (sub(0) == 0) {
                val seconds = ConvertUtils.littleEndian(p, 1, 2).toInt()
                val ok = seconds in 60..3600
                if (ok) collection = seconds
                reply(b(0, if (ok) 0 else 1))
            } else reply(b(1), le(collection.toLong(), 2))
            LmAPI.CMD_NAME -> if (sub(0) == 0) {
                val ok = p.size - 1 in 1..16
                if (ok) bleName = String(p, 1, p.size - 1)
                reply(b(0, if (ok) 0 else 1))
            } else bleName.toByteArray().let { reply(b(1, it.size), it) }
            LmAPI.CMD_HEART -> if (!worn) reply(b(LmAPI.ERROR, 1)) else {
                val seconds = sub(1)
                every("measure", 1000, seconds, { i ->
                    reply(b(LmAPI.PROGRESS, (i + 1) * 100 / seconds))
                    if (sub(0) == 1) reply(b(LmAPI.WAVE, i, 25), pulse(i * 25, 25, 800))
                }) {
                    val rr = 60000 / heartRate
                    reply(b(LmAPI.RRI, 0, 4), le(rr.toLong(), 2), le((rr + hrv / 4).toLong(), 2), le((rr - hrv / 4).toLong(), 2), le(rr.toLong(), 2))
                    reply(b(LmAPI.RESULT, heartRate, hrv, stress), le(temperature.toLong(), 2))
                }
            }
            LmAPI.CMD_Q2 -> if (!worn) reply(b(LmAPI.ERROR, 1)) else every("measure", 1000, 10, { i ->
                reply(b(LmAPI.PROGRESS, (i + 1) * 10))
                if (sub(0) == 1) reply(b(LmAPI.WAVE, i, 25), pulse(i * 25, 25, 600))
            }) { reply(b(LmAPI.RESULT, heartRate, oxygen), le(temperature.toLong(), 2)) }
            LmAPI.CMD_STOP_HEART, LmAPI.CMD_STOP_Q2 -> reply(b(if (stop("measure")) 0 else 1))
            LmAPI.CMD_TEMP -> if (!worn) reply(b(LmAPI.ERROR, 2)) else every("measure", 1000, 5, { i ->
                reply(b(LmAPI.PROGRESS), le((temperature - (4 - i) * 20).toLong(), 2))
            }) { reply(b(LmAPI.RESULT), le(temperature.toLong(), 2)) }
            LmAPI.CMD_AUDIO -> { audio = sub(0); reply(b(audio, 0)) }
            LmAPI.CMD_HID_CODE -> reply(b(sub(0)), hidCodes[sub(0)] ?: ByteArray(0))
            LmAPI.CMD_HID -> if (sub(0) == 0) {
                val ok = p.size == 4
                if (ok) hidSetting = p.copyOfRange(1, 4)
                reply(b(0, if (ok) 0 else 1))
            } else reply(b(1), hidSetting)
            LmAPI.CMD_FILE -> files(sub(0), String(p, 1, p.size - 1), ::reply)
            LmAPI.CMD_EXERCISE -> exercise(sub(0), sub(1), ConvertUtils.littleEndian(p + b(0, 0, 0), 2, 2).toInt(), ::reply)
            LmAPI.CMD_HISTORY -> {
                val since = ConvertUtils.littleEndian(p, 1, 4)
                val records = history.filter { sub(0) == 1 || it.time > since }
                records.forEachIndexed { i, r ->
                    reply(b(0), le(records.size.toLong(), 2), le(i + 1L, 2), le(r.time, 4), le(r.steps.toLong(), 2),
                        b(r.heartRate, r.oxygen, r.hrv, r.stress), le(r.temperature.toLong(), 2),
                        b(r.intensity, r.sleep, r.marker, 0, r.rr.size), *r.rr.map { le(it.toLong(), 2) }.toTypedArray())
                }
                lastRead = history.size
                reply(b(if (records.isEmpty()) LmAPI.NO_DATA else LmAPI.END))
            }
            LmAPI.CMD_CLEAN_HISTORY -> { history.clear(); reply(b(0)) }
            LmAPI.CMD_BP_WAVE -> every("bp", 1000, sub(0), { i ->
                val channels = listOf(800, 600, 400).filterIndexed { c, _ -> sub(c + 1) == 1 }
                val samples = channels.fold(ByteArray(0)) { a, amplitude -> a + pulse(i * 25, 25, amplitude) }
                reply(b(i, samples.size / 2), samples)
            })
            LmAPI.CMD_BP -> every("bp", 1000, sub(0), { i ->
                if (sub(2) == 1) reply(b(LmAPI.PROGRESS, (i + 1) * 100 / sub(0)))
                if (sub(1) == 1) reply(b(LmAPI.WAVE, i, 25), pulse(i * 25, 25, 700))
            }) {
                val type = when {
                    systolic >= 140 || diastolic >= 90 -> 2
                    systolic < 90 || diastolic < 60 -> 3
                    systolic >= 120 -> 1
                    else -> 0
                }
                reply(b(LmAPI.RESULT, systolic, diastolic, type))
            }
            LmAPI.CMD_STOP_BP -> reply(b(if (stop("bp")) 0 else 1))
            LmAPI.CMD_SYSTEM -> {
                if (sub(0) == 0) bound = 1
                val time = if (p.size >= 5) ConvertUtils.littleEndian(p, 1, 4) else 0
                if (time > 0) clockTo(time)
                reply(b(sub(0), battery, charging), le(collection.toLong(), 2), b(hidSetting[0].toInt(), hidSetting[2].toInt()),
                    le(functions.toLong(), 2), text(firmware), text(hardware))
            }
            LmAPI.CMD_ECG -> if (!worn) reply(b(LmAPI.ERROR, 3)) else {
                ecgPackets = 0
                every("ecg", 500, 120, { i ->
                    ecgPackets++
                    reply(b(1), le(i.toLong(), 2), b(heartRate, 1), le(212, 2), b(106, 0, 0, 0), ecg(i * 106))
                })
            }
            LmAPI.CMD_STOP_ECG -> reply(b(if (stop("ecg")) 0 else 1), le(ecgPackets.toLong(), 2))
            LmAPI.CMD_MOTOR -> { motor = listOf(sub(0), sub(1)); reply(b(0)) }
            LmAPI.CMD_OTA -> update(sub(0), p, ::reply)
            LmAPI.CMD_LAOHUA -> if (sub(0) == 0x41) { aging = true; reply(b(0x41, 0)) } else reply(b(0x42, 0, 1),
                le(lastRead.toLong(), 4), le(history.size.toLong(), 4), b(4, 0x10, history.size),
                le((functions or (if (aging) 1 shl 16 else 0)).toLong(), 4))
        }
    }

    private fun factoryReset() {
        bleName = name
        steps = 0
        collection = 300
        hidSetting = byteArrayOf(1, 1, 1)
        bound = 0
        aging = false
        history.clear()
        lastRead = 0
    }

    private fun files(sub: Int, fileName: String, reply: (Array<out ByteArray>) -> Unit) {
        fun send(vararg parts: ByteArray) = reply(parts)
        fun list() {
            val out = ByteArrayOutputStream()
            out.write(0x10); out.write(files.size)
            files.keys.forEach { out.write(text(it)) }
            send(out.toByteArray())
        }
        fun download(name: String, data: ByteArray) {
            send(b(0x1B), le(data.size.toLong(), 4), name.toByteArray())
            data.toList().chunked(64).forEachIndexed { i, chunk -> send(b(0x11), le(i.toLong(), 2), chunk.toByteArray()) }
            send(b(0x18, 2))
        }
        when (sub) {
            0x10 -> list()
            0x11 -> {
                val data = files[fileName]
                if (data == null) send(b(0x1A, 1)) else {
                    send(b(0x1A, 0))
                    download(fileName, data)
                    send(b(0x1D, 1))
                }
            }
            0x1A -> {
                files.entries.forEachIndexed { i, (name, data) ->
                    send(b(0x1C, i + 1, files.size))
                    download(name, data)
                }
                send(b(0x1D, files.size))
            }
            0x12 -> { files.remove(fileName); list() }
            0x13 -> { files.clear(); list() }
        }
    }

    private var exerciseType = 0
    private var exerciseSeconds = 0
    private var exerciseSteps = 0

    private fun exercise(sub: Int, type: Int, minutes: Int, reply: (Array<out ByteArray>) -> Unit) {
        if (sub == 1) {
            exerciseType = type
            exerciseSeconds = 0
            exerciseSteps = 0
            reply(arrayOf(b(1, type, 0)))
            every("exercise", 1000, minutes * 60, {
                exerciseSeconds++
                exerciseSteps += 2
                steps += 2
                reply(arrayOf(b(3, type), le(exerciseSteps.toLong(), 4), b(heartRate)))
            })
        } else {
            stop("exercise")
            reply(arrayOf(b(2, exerciseType), le(exerciseSeconds.toLong(), 2), le(exerciseSteps.toLong(), 4)))
        }
    }

    private fun update(sub: Int, p: ByteArray, reply: (Array<out ByteArray>) -> Unit) {
        when (sub) {
            0 -> {
                val refused = battery < 20
                ota = if (refused) null else ByteArrayOutputStream()
                otaVersion = String(p, 6, p[5].toInt())
                reply(arrayOf(b(0, if (refused) 1 else 0)))
            }
            1 -> {
                val image = ota ?: return
                if (ConvertUtils.littleEndian(p, 1, 4).toInt() == image.size()) image.write(p, 5, p.size - 5)
                reply(arrayOf(b(1), le(image.size().toLong(), 4)))
            }
            2 -> {
                val crc = CRC32().apply { update(ota?.toByteArray() ?: ByteArray(0)) }.value
                val ok = ota != null && crc == ConvertUtils.littleEndian(p, 1, 4)
                if (ok) firmware = otaVersion
                ota = null
                reply(arrayOf(b(2, if (ok) 0 else 1)))
            }
        }
    }

    /** Sets the state from a script line's keys. */
    fun set(json: JSONObject) {
        for (key in json.keys()) {
            when (key) {
                "battery" -> battery = json.getInt(key)
                "charging" -> charging = json.getInt(key)
                "hardware" -> hardware = json.getString(key)
                "firmware" -> firmware = json.getString(key)
                "steps" -> steps = json.getInt(key)
                "heartRate" -> heartRate = json.getInt(key)
                "hrv" -> hrv = json.getInt(key)
                "stress" -> stress = json.getInt(key)
                "oxygen" -> oxygen = json.getInt(key)
                "temperature" -> temperature = Math.round(json.getDouble(key) * 100).toInt()
                "systolic" -> systolic = json.getInt(key)
                "diastolic" -> diastolic = json.getInt(key)
                "worn" -> worn = json.getBoolean(key)
                "hidCodes" -> json.getJSONObject(key).let { h ->
                    h.keys().forEach { type -> hidCodes[type.toInt()] = h.getJSONArray(type).let { a -> ByteArray(a.length()) { a.getInt(it).toByte() } } }
                }
                "rssi" -> rssi = json.getInt(key).also { r -> gatt?.let { shadowOf(it).setRssi(r) } }
                "files" -> json.getJSONObject(key).let { f -> f.keys().forEach { files[it] = f.getString(it).toByteArray() } }
                "history" -> json.getJSONArray(key).let { a ->
                    for (i in 0 until a.length()) {
                        val r = a.getJSONObject(i)
                        val time = if (r.has("minutesAgo")) System.currentTimeMillis() / 1000 - r.getLong("minutesAgo") * 60 else r.getLong("time") / 1000
                        val rr = r.optJSONArray("rr")
                        history.add(Record(time, r.optInt("steps"), r.optInt("heartRate", heartRate), r.optInt("oxygen", oxygen), r.optInt("hrv", hrv),
                            r.optInt("stress", stress), Math.round(r.optDouble("temperature", temperature / 100.0) * 100).toInt(), r.optInt("intensity"),
                            r.optInt("sleep"), r.optInt("marker"), List(rr?.length() ?: 0) { rr!!.getInt(it) }))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * {"kind": "ring", "mac": …, "name": …, state keys…}: sets up the ring of that address (advertising it
         * when new), or changes its state; "drop": true drops the link; "cloud": {…}
         * sets up the ring's cloud; "show": true prints the ring's state.
         */
        fun perform(json: JSONObject) {
            json.optJSONObject("cloud")?.let { RingCloud.perform(it) }
            val mac = json.optString("mac", "")
            if (mac.isEmpty()) return
            val existing = Devices.all[mac] as Ring?
            val ring = existing ?: Ring(json.optString("name", "LM Ring"), mac).also { Devices.all[mac] = it }
            ring.set(json)
            if (existing == null) ring.advertise(ring.rssi)
            if (json.optBoolean("drop")) ring.dropLink()
            if (json.optBoolean("show")) println("ring $mac: " + JSONObject(mapOf("name" to ring.bleName, "firmware" to ring.firmware,
                "steps" to ring.steps, "bound" to ring.bound, "motor" to ring.motor, "history" to ring.history.size, "files" to ring.files.keys)))
        }
    }
}
