// Device stand-ins (not the real devices): the script's device lines reach them here.
package standin

import org.json.JSONObject

object Devices {
    /** The devices set up so far, by address. */
    val all = LinkedHashMap<String, Peripheral>()

    /** A script line {"device": {"kind": …, …}}: sets up or drives the stand-in of that kind. */
    fun perform(line: JSONObject) {
        when (val kind = line.getString("kind")) {
            else -> throw IllegalArgumentException("no stand-in of kind $kind")
        }
    }

    /** Forgets every device, as a new start of the host does. */
    fun reset() = all.clear()
}
