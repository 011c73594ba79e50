/*
 * Wraps the example Host for ring tests. Calls reach the module or the library by name, with
 * arguments written as the inside of a JSON array, and device state and time are driven through
 * host.perform. Every printed line is collected in out. start must run first: it registers a ring
 * at MAC, initialises the SDK with callbacks named after their roles, connects unless told not to,
 * and clears out so that tests see only their own lines.
 */
package uts.sdk.modules.bsfChipletringBle

import examples.Host
import org.json.JSONArray
import standin.Devices
import standin.Ring

/**
 * Address of the ring that start registers and connects.
 */
const val MAC = "C0:11:22:33:44:55"

/** The example host with one ring; the init callbacks print under their names. */
class RingHost {
    val out = ArrayList<String>()
    val host = Host { out.add(it) }
    /**
     * Looked up on every read; the cast fails if no Ring is registered at MAC.
     */
    val ring get() = Devices.all[MAC] as Ring

    fun start(connect: Boolean = true, state: String = "") {
        host.start()
        device(""""name": "LM Ring A1"$state""")
        val names = listOf("lmBleConnecting", "lmBleConnectionSucceeded", "lmBleConnectionFailed", "syncTime", "version", "battery",
            "stepCount", "clearStepCount", "reset", "setCollection", "getCollection", "setBlueToolName", "readBlueToolName", "stopHeart",
            "stopQ2", "controlAudio", "getHIDCode", "setHID", "getHID", "appBind", "appConnect", "appRefresh", "deleteHistoryData",
            "getECG", "BPwaveformData", "stopRealTimeBP", "timeOut", "queryHistoryData", "queryHistoryDataError")
        // Each callback name maps to itself, so every init callback prints under that name.
        call("initSdkByJs", names.joinToString(", ", "{", "}") { "\"$it\": \"$it\"" })
        if (connect) call("connectLockByBLEByJs", "\"$MAC\"")
        out.clear()
    }

    /**
     * After the call, idle(0) runs pending simulated work so that replies are in out before this
     * returns.
     */
    fun call(name: String, args: String = ""): Any? = host.call("bsfChipletringBle.$name", JSONArray("[$args]")).also { idle(0) }

    fun lib(name: String, args: String = ""): Any? = host.call("com.lm.sdk.$name", JSONArray("[$args]")).also { idle(0) }

    fun device(json: String) = host.perform("""{"device": {"kind": "ring", "mac": "$MAC", $json}}""")

    fun idle(millis: Long) = host.perform("""{"wait": $millis}""")

    /** What was printed since the last take, without the call lines. */
    fun take(): List<String> = out.filterNot { it.startsWith("bsfChipletringBle.") && it.endsWith("=> true") }.also { out.clear() }
}
