// Device stand-in (not a real device): a JieLi watch. Beside the band's service and commands (Band), it offers
// the JieLi service and speaks com.jieli.JLFrame on it: it answers the auth challenge, reports its info, and
// once authenticated takes notifications, watch files, dial and background switches and firmware, keeping
// what it received. A script line {"device": {"kind": "jlwatch", ...}} sets its state as a band's does
// ("genuine": false answers the challenge with a wrong key; "otaReady", "sdkType", "dialExpand", "dialWidth",
// "dialHeight", "dials": its own dials), or shows it ("event": "show").
package standin

import android.bluetooth.BluetoothGattCharacteristic
import com.jieli.JLFrame
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

class JLWatch(name: String, address: String) : Band(name, address) {
    /** The watch's files by FAT path, and the last firmware that it took. */
    val files = LinkedHashMap<String, ByteArray>()
    var firmware: ByteArray? = null
        private set
    private var authenticated = false
    private var incoming: Incoming? = null

    private class Incoming(val target: Int, val path: String, val size: Int) {
        val data = ByteArrayOutputStream()
    }

    init {
        val defaults = JSONObject("""{"genuine": true, "otaReady": true, "sdkType": 9, "dialExpand": true, "dialWidth": 240,
            "dialHeight": 280, "dials": ["/WATCH5"], "watchNotifications": [], "files": {}}""")
        for (key in defaults.keys()) state.put(key, defaults.get(key))
    }

    override fun services() = super.services() + service(JL_SERVICE, JL_WRITE to BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        JL_NOTIFY to BluetoothGattCharacteristic.PROPERTY_NOTIFY)

    override fun onWrite(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (characteristic.uuid != UUID.fromString(JL_WRITE)) return super.onWrite(characteristic, value)
        val cmd = JLFrame.cmd(value)
        val payload = if (cmd < 0) ByteArray(0) else JLFrame.payload(value)
        when {
            cmd < 0 -> return
            cmd == JLFrame.AUTH -> {
                authenticated = false
                val key = if (state.getBoolean("genuine")) JLFrame.AUTH_KEY else "not-the-shared-key".toByteArray()
                answer(cmd, JLFrame.hmac(key, payload))
            }
            cmd == JLFrame.AUTH_RESULT -> authenticated = payload.firstOrNull()?.toInt() == 1
            !authenticated -> answer(cmd, byteArrayOf(JLFrame.REFUSED.toByte()))
            else -> answer(cmd, command(cmd, payload))
        }
    }

    /** The answer to one command of an authenticated link: its status, then its data. */
    private fun command(cmd: Int, payload: ByteArray): ByteArray {
        val buffer = JLFrame.le(payload)
        val path = String(payload, Charsets.UTF_8)
        val status = when (cmd) {
            JLFrame.INFO -> return ByteBuffer.allocate(7).order(ByteOrder.LITTLE_ENDIAN).put(JLFrame.OK.toByte())
                .put(state.getInt("sdkType").toByte()).put((if (state.getBoolean("dialExpand")) 1 else 0).toByte())
                .putShort(state.getInt("dialWidth").toShort()).putShort(state.getInt("dialHeight").toShort()).array()
            JLFrame.OTA_INFO -> if (state.getBoolean("otaReady")) JLFrame.OK else JLFrame.REFUSED
            JLFrame.NOTIFY -> {
                val flag = buffer.get().toInt()
                buffer.position(10)
                val texts = List(3) { ByteArray(buffer.get().toInt() and 0xFF).also { buffer.get(it) }.toString(Charsets.UTF_8) }
                state.getJSONArray("watchNotifications").put(JSONObject().put("flag", flag).put("app", texts[0]).put("title", texts[1]).put("content", texts[2]))
                JLFrame.OK
            }
            JLFrame.BEGIN -> {
                val target = buffer.get().toInt()
                val replace = buffer.get().toInt() == 1
                val size = buffer.getInt()
                val name = String(payload, 6, payload.size - 6, Charsets.UTF_8)
                if (target == JLFrame.TARGET_FILE && !replace && files.containsKey(name)) JLFrame.REFUSED
                else JLFrame.OK.also { incoming = Incoming(target, name, size) }
            }
            JLFrame.DATA -> {
                val file = incoming
                if (file == null || buffer.getInt() != file.data.size()) JLFrame.BAD_DATA
                else return ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put(JLFrame.OK.toByte())
                    .putInt(file.data.apply { write(payload, 4, payload.size - 4) }.size()).array()
            }
            JLFrame.END -> {
                val file = incoming ?: return byteArrayOf(JLFrame.BAD_DATA.toByte())
                incoming = null
                val data = file.data.toByteArray()
                if (data.size != file.size || JLFrame.crc(data, data.size) != buffer.getInt()) JLFrame.BAD_DATA
                else {
                    if (file.target == JLFrame.TARGET_FIRMWARE) {
                        firmware = data
                        state.put("firmwareSize", data.size)
                    } else {
                        files[file.path] = data
                        state.getJSONObject("files").put(file.path, data.size)
                    }
                    JLFrame.OK
                }
            }
            JLFrame.DIAL -> if (files.containsKey(path) || state.getJSONArray("dials").let { d -> (0 until d.length()).any { d.getString(it) == path } }) JLFrame.OK.also { state.put("dial", path) } else JLFrame.REFUSED
            JLFrame.BACKGROUND -> if (files.containsKey(path)) JLFrame.OK.also { state.put("watchBackground", path) } else JLFrame.REFUSED
            else -> JLFrame.REFUSED
        }
        return byteArrayOf(status.toByte())
    }

    private fun answer(cmd: Int, payload: ByteArray) {
        val characteristic = gatt?.getService(UUID.fromString(JL_SERVICE))?.getCharacteristic(UUID.fromString(JL_NOTIFY)) ?: return
        notify(characteristic, JLFrame.frame(cmd, payload))
    }

    companion object {
        const val JL_SERVICE = "0000ae00-0000-1000-8000-00805f9b34fb"
        const val JL_WRITE = "0000ae01-0000-1000-8000-00805f9b34fb"
        const val JL_NOTIFY = "0000ae02-0000-1000-8000-00805f9b34fb"
    }
}
