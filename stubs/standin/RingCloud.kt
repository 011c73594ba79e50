// Server stand-in (not the real service): the ring's cloud, local and without network. It issues tokens,
// keeps the history that rings upload per user, answers the current steps and a night's sleep from it, and
// holds the firmware images for updates. Set up by the script's ring line ({"cloud": {"firmware": [...]}}).
package standin

import com.lm.sdk.LogicalApi
import com.lm.sdk.OtaApi
import com.lm.sdk.mode.HistoryDataBean
import com.lm.sdk.mode.Sleep2thBean
import org.json.JSONObject

object RingCloud {
    private val users = HashMap<String, String>()
    private val uploads = HashMap<String, MutableMap<String, HistoryDataBean>>()
    private val images = LinkedHashMap<String, ByteArray>()

    /** A token for the user, or null for an empty key or user name. */
    fun token(key: String?, username: String?): String? {
        if (key.isNullOrBlank() || username.isNullOrBlank()) return null
        val token = Integer.toHexString((key + "/" + username).hashCode())
        users[token] = username
        return token
    }

    private fun user(token: String?) = users[token] ?: throw IllegalStateException("no valid token")

    /** Stores the records under the token's user; the error, or null. */
    fun upload(token: String?, mac: String?, records: List<HistoryDataBean>): String? {
        val user = users[token] ?: return "no valid token"
        if (mac.isNullOrBlank()) return "no ring address"
        val stored = uploads.getOrPut(user) { LinkedHashMap() }
        records.forEach { stored["$mac/${it.time}"] = it }
        return null
    }

    private fun records(token: String?) = uploads[user(token)]?.values?.sortedBy { it.time } ?: emptyList()

    /** The steps of the uploaded records of today. */
    fun steps(token: String?): Int {
        val today = LogicalApi.day(java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(java.util.Date()))
        return records(token).filter { it.time >= today }.sumOf { it.stepCount }
    }

    /** The sleep report of the night before [date] (18:00 to 12:00), from the uploaded records. */
    fun sleep(token: String?, date: String): Sleep2thBean {
        val day = LogicalApi.day(date)
        val night = records(token).filter { it.time >= day - 6 * 3600_000L && it.time < day + 12 * 3600_000L }
        val sleep = LogicalApi.sleepOf(night)
        if (sleep.startTime == 0L) throw IllegalArgumentException("no sleep uploaded for $date")
        val slept = sleep.highTime + sleep.lowTime + sleep.ydTime
        val total = sleep.hours * 60 + sleep.minutes
        return Sleep2thBean().apply {
            sleepDataBeanList = sleep.historyDataBeanList
            startTime = sleep.startTime
            endTime = sleep.endTime
            sleepTime = slept
            deepTime = sleep.highTime
            lowTime = sleep.lowTime
            ydTime = sleep.ydTime
            qxTime = sleep.qxTime
            seconds = (endTime - startTime) / 1000
            hours = sleep.hours
            minutes = sleep.minutes
            sjTime = slept
            xiaolv = if (total == 0) 0 else slept * 100 / total
            shenshui = if (slept == 0) 0 else deepTime * 100 / slept
            wakeupCount = sleep.wakeupCount
            score = minOf(slept, 480) * 60 / 480 + xiaolv / 5 + minOf(shenshui, 25) * 20 / 25
            tips = when {
                score >= 80 -> "Good sleep"
                score >= 60 -> "Fair sleep: sleep longer or more deeply"
                else -> "Poor sleep: go to bed earlier"
            }
        }
    }

    fun latest(): String? = images.keys.maxWithOrNull(OtaApi::compareVersions)

    fun firmware(version: String): ByteArray? = images[version]

    /** {"firmware": [{"version": "1.2.0", "size": 1000}, ...]}: the images on offer, replacing the earlier ones. */
    fun perform(json: JSONObject) {
        val firmware = json.optJSONArray("firmware") ?: return
        images.clear()
        for (i in 0 until firmware.length()) {
            val f = firmware.getJSONObject(i)
            val version = f.getString("version")
            images[version] = ByteArray(f.getInt("size")) { (it * 31 + version.hashCode()).toByte() }
        }
    }
}
