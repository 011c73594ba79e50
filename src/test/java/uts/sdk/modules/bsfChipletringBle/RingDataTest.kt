/*
 * Checks the ring module's history reading, local history queries, distance and sleep
 * calculations, cloud upload, firmware update, and the raw library commands for files, exercise,
 * aging and server steps. History records are handed to the simulated ring as JSON through records
 * and pulled with readHistoryByJs, using the shared options so that each callback prints under its
 * own name. The default time zone is UTC, so day-based results depend only on the timestamps.
 * Tests read output with take and drop progress lines wherever only the results matter.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.JSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class RingDataTest {
    private val r = RingHost()
    /**
     * One options object is reused by every history read, so progress, success and finish lines
     * share the same names in all tests.
     */
    private val history = options("onProgress", "onSuccess", "onError", "noNewDataAvailable", "updateHistoryFinish")

    /** A night from 21:30 on 1 March 2026 (UTC): sleep types and steps every record, the time in minutes after 21:30. */
    private val night = listOf(0 to 0, 30 to 2, 60 to 1, 120 to 2, 210 to 0, 220 to 3, 270 to 1, 390 to 2, 540 to 0, 690 to 0)
        .mapIndexed { i, (minutes, sleep) -> """{"time": ${1772400600000 + minutes * 60000L}, "sleep": $sleep, "steps": ${i * 100}, "rr": [${800 + i}]}""" }

    @Before
    fun start() {
        // This must run before start so that the date strings given to the sleep queries fall on
        // fixed UTC day boundaries.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        r.start()
    }

    /**
     * Maps each name to itself; options("a", "b") gives {"a": "a", "b": "b"}.
     */
    private fun options(vararg names: String) = names.joinToString(", ", "{", "}") { "\"$it\": \"$it\"" }

    /**
     * Replaces the ring's stored history with the given record strings, joined into one JSON
     * array.
     */
    private fun records(history: List<String>) = r.device(""""history": ${history.joinToString(",", "[", "]")}""")

    @Test
    fun historyIsReadAllOrNewerAndCleared() {
        // A full read (first argument 1) of two records reports progress 50 and then 100.
        records(night.take(2))
        r.call("readHistoryByJs", "1, 0, $history")
        records(night.drop(2).take(2))
        // First argument 0 with a cutoff at the second record's time asks only for newer records;
        // both newly set records are newer, so progress again goes 50, 100.
        r.call("readHistoryByJs", "0, ${1772400600000 + 30 * 60000L}, $history")
        r.call("clearHistoryByJs")
        // With nothing left after the clear, the read ends with noNewDataAvailable instead of
        // onSuccess.
        r.call("readHistoryByJs", "0, 0, $history")
        val out = r.take()
        // substring(13) skips "onProgress: [", which is 13 characters, to read the percent before
        // the first comma.
        assertEquals(listOf(50.0, 100.0, 50.0, 100.0), out.filter { it.startsWith("onProgress") }.map { it.substring(13).substringBefore(',').toDouble() })
        assertTrue(out[0], out[0].contains(""""totalNumber":2,"indexNumber":1,"time":1772400600000,"stepCount":0,""") && out[0].contains(""""sleepType":0,"measurementMarker":0,"reserve":0,"rrCount":1,"rrBytes":"800"}"""))
        // out[3] is the first record of the second read: the night entry at 60 minutes with 200
        // steps. Its indexNumber starts again at 1.
        assertTrue(out[3], out[3].contains(""""indexNumber":1,"time":1772404200000,"stepCount":200,"""))
        assertEquals(listOf("onSuccess: []", "deleteHistoryData: [0]", "noNewDataAvailable: []"), out.filterNot { it.startsWith("onProgress") }.takeLast(3))
    }

    @Test
    fun storedHistoryIsQueriedInThreeOrdersAndDeleted() {
        // The records are given newest first, so each query has to order the results itself.
        records(night.reversed())
        r.call("readHistoryByJs", "1, 0, $history")
        // The window runs from 150 to about 656 minutes after the first record, which keeps the
        // entries at 210, 220, 270, 390 and 540 minutes: five of ten.
        fun times(name: String) = (r.call(name, "1772409600000, 1772440000000, \"$MAC\"") as List<*>).map { (it as HistoryData).time }
        assertEquals(listOf(1772433000000, 1772424000000, 1772416800000, 1772413800000, 1772413200000), times("queryHistoryDataByJs"))
        assertEquals(listOf(1772413200000, 1772413800000, 1772416800000, 1772424000000, 1772433000000), times("queryHistoryDataOrderByTimeAscByJs"))
        // From time 0 the window holds every record except the one at 690 minutes (steps 0 to
        // 800), and only the five highest are compared.
        assertEquals(listOf(800, 700, 600, 500, 400), (r.call("queryHistoryDataOrderByStepCountDescByJs", "0, 1772440000000, \"$MAC\"") as List<*>).take(5).map { (it as HistoryData).stepCount })
        // A different MAC finds nothing, so queries are filtered by device as well as by time.
        assertEquals(emptyList<Any>(), r.call("queryHistoryDataByJs", "0, 1772440000000, \"C0:11:22:33:44:66\""))
        r.call("deleteHistoryDataByJs")
        assertEquals(emptyList<Any>(), r.call("queryHistoryDataByJs", "0, 1772440000000, \"$MAC\""))
    }

    @Test
    fun distanceAndSleepAreComputed() {
        // Distance is 0.415 × height per step: 170 × 0.415 = 70.55 cm × 10000 = 7055 m. kcal is
        // weight × km × 1.036: 65 × 7.055 × 1.036 ≈ 475.084. With 158.5 cm, 2500 steps and 48.2 kg
        // this gives 1644.44 m and 82.115.
        assertEquals("""{"distance":7055.0,"kcal":475.084}""", JSON.stringify(r.call("calculateDistanceByJs", "10000, 170, 65")))
        assertEquals("""{"distance":1644.44,"kcal":82.115}""", JSON.stringify(r.call("calculateDistanceByJs", "2500, 158.5, 48.2")))
        records(night)
        r.call("readHistoryByJs", "1, 0, $history")
        // Each sleep type lasts until the next record. Sleep spans from the first non-zero record
        // at 30 minutes to the wake record at 540, giving 510 min = 8 h 30. 500 min asleep
        // excludes the 10 awake minutes. Type 1 gives 60 + 120 = 180, type 2 gives 30 + 90 + 150 =
        // 270, type 3 gives 50, and the eight records from 30 to 540 are in the list. The
        // 690-minute span is the 11 h 30 total.
        val sleep = r.call("calculateSleepByJs", "\"2026-03-02\", \"$MAC\", 0") as Sleep
        assertEquals("[8, 30, 11, 30, 8, 20, 180, 270, 50, 10, 1772402400000, 1772433000000, 1, 8]",
            listOf(sleep.hours, sleep.minutes, sleep.allHours, sleep.allMinutes, sleep.sleepHours, sleep.sleepMinutes, sleep.highTime,
                sleep.lowTime, sleep.ydTime, sleep.qxTime, sleep.startTime, sleep.endTime, sleep.wakeupCount, sleep.historyDataBeanList.size).toString())
        // A day with no records gives zero hours.
        assertEquals(0, (r.call("calculateSleepByJs", "\"2026-03-03\", \"$MAC\", 0") as Sleep).hours)
    }

    @Test
    fun cloudTakesTheUploadAndReportsTheSleep() {
        val sleep = options("sleepDataSuccess", "onError")
        records(night)
        // With an empty key the token is refused. The upload that follows still reads history and
        // prints onSuccess, but no updateHistoryFinish, and the sleep query fails with "no valid
        // token".
        r.call("createTokenByJs", "\"\", \"anna\", ${options("onSuccess", "onError")}")
        r.call("readHistoryUpdateToServerByJs", "1, 0, \"$MAC\", $history")
        r.call("getSleepDataFromServiceByJs", "\"2026-03-02\", $sleep")
        r.call("createTokenByJs", "\"app-key-1\", \"anna\", ${options("onSuccess", "onError")}")
        // Once a token exists, the upload reads history, prints onSuccess and then
        // updateHistoryFinish.
        r.call("readHistoryUpdateToServerByJs", "1, 0, \"$MAC\", $history")
        r.call("getSleepDataFromServiceByJs", "\"2026-03-02\", $sleep")
        r.call("getSleepDataFromServiceByJs", "\"2026-03-04\", $sleep")
        val out = r.take().filterNot { it.startsWith("onProgress") }
        assertEquals(listOf("onError: [\"token refused for user anna\"]", "onSuccess: []", "onError: [\"no valid token\"]", "onSuccess: []",
            "onSuccess: []", "updateHistoryFinish: []"), out.take(6))
        // The server's report agrees with the local sleep calculation: 500 minutes asleep, and
        // 30600 seconds = 510 minutes between start and end.
        assertTrue(out[6], out[6].endsWith(""""startTime":1772402400000,"endTime":1772433000000,"sleepTime":500,"deepTime":180,"lowTime":270,"ydTime":50,"qxTime":10,"seconds":30600,"hours":8,"minutes":30,"sjTime":500,"xiaolv":98,"shenshui":36,"score":99,"wakeupCount":1,"tips":"Good sleep"}]"""))
        // A day for which nothing was uploaded is reported through onError.
        assertEquals("onError: [\"no sleep uploaded for 2026-03-04\"]", out[7])
    }

    @Test
    fun firmwareIsCheckedAndUpdated() {
        val ota = options("onProgress", "onComplete", "onError", "isLatestVersion")
        // 1.0.10 is taken as newer than 1.0.9, so versions are compared part by part as numbers;
        // text order would put 1.0.9 first.
        r.device(""""firmware": "1.0.2", "cloud": {"firmware": [{"version": "1.0.10", "size": 300}, {"version": "1.0.9", "size": 200}]}""")
        r.call("checkCurrentVersionNeedUpdateByJs", "\"1.0.2\", ${options("checkVersionResult")}")
        // Updating from 1.0.2 sends 1.0.10 with progress 42, 85 and 100, then onComplete, and the
        // ring's firmware becomes 1.0.10.
        r.call("otaUpdateWithCheckVersionByJs", "\"1.0.2\", \"$MAC\", -60, $ota")
        // Already on the newest version, only isLatestVersion fires.
        r.call("otaUpdateWithCheckVersionByJs", "\"1.0.10\", \"$MAC\", -60, $ota")
        // At -95 the update is refused with a signal error, and the firmware stays at 1.0.10.
        r.call("otaUpdateWithVersionByJs", "\"1.0.9\", \"$MAC\", -95, $ota")
        assertEquals(listOf("checkVersionResult: [true,\"1.0.10\"]", "onProgress: [42]", "onProgress: [85]", "onProgress: [100]", "onComplete: []",
            "isLatestVersion: []", "onError: [\"signal too weak: -95\"]"), r.take())
        assertEquals("1.0.10", r.ring.firmware)
    }

    @Test
    fun baseLmApiFilesExerciseAgingAndServerSteps() {
        r.device(""""files": {"ecg_1.txt": "ECG", "log_2.txt": "short"}""")
        // Downloading one file prints status, info, data, success and end frames to the listener
        // named files.
        r.lib("LmAPI.DOWNLOAD_FILE", "\"log_2.txt\", \"files\"")
        // For a name without a dot the library call throws; the host prints it as a "threw" line,
        // which the expected list includes.
        r.lib("LmAPI.DOWNLOAD_FILE", "\"log_2\", \"files\"")
        r.lib("LmAPI.DOWNLOAD_ALL_FILES", "\"all\"")
        r.lib("LmAPI.DELETE_FILE", "\"log_2.txt\"")
        // After formatting, the file list reply holds no entries.
        r.lib("LmAPI.PERFORM_FORMAT_FILESYSTEM", "\"files\"")
        // Each frame's second value varies between runs, so it is replaced by s before comparing.
        val files = r.take().map { it.replace(Regex("^(\\w+\\.\\w+: \\[\\[0,)-?\\d+,"), "$1s,") }
        assertEquals(listOf("files.onDownloadStatusReceived: [[0,s,54,26,0]]", "files.onFileInfoReceived: [[0,s,54,27,5,0,0,0,108,111,103,95,50,46,116,120,116]]",
            "files.onFileDataReceived: [[0,s,54,17,0,0,115,104,111,114,116]]", "files.oneFileDownloadSuccess: []", "files.onFileDownloadEndReceived: [[0,s,54,29,1]]",
            "com.lm.sdk.LmAPI.DOWNLOAD_FILE threw: java.lang.StringIndexOutOfBoundsException: begin 0, end -1, length 5"), files.take(6))
        assertEquals(listOf("all.onDownloadAllFileProgress: [[0,s,54,28,1,2]]", "all.onDownloadAllFileProgress: [[0,s,54,28,2,2]]", "all.onFileDownloadEndReceived: [[0,s,54,29,2]]",
            "all.onFileListReceived: [[0,s,54,16,1,9,101,99,103,95,49,46,116,120,116]]", "files.onFileListReceived: [[0,s,54,16,0]]"),
            files.drop(6).filter { "Progress" in it || "End" in it || "List" in it })
        // Registering the listener as events makes the sport frames print as events.onSport.
        r.lib("LmAPI.addWLSCmdListener", "null, \"events\"")
        r.lib("LmAPI.START_EXERCISE", """{"type": 3, "duration": 1}""")
        // Two simulated seconds produce two progress frames between the start and stop frames.
        r.idle(2000)
        r.lib("LmAPI.STOP_EXERCISE")
        r.lib("LmAPI.GET_LAOHUA_MODEL", "\"aging\"")
        // The aging model is read before and after being set, and only the last reported value
        // changes.
        r.lib("LmAPI.SET_LAOHUA_MODEL", "\"aging\"")
        r.lib("LmAPI.GET_LAOHUA_MODEL", "\"aging\"")
        assertEquals(listOf("events.onSport: [1,[3,0]]", "events.onSport: [3,[3,2,0,0,0,72]]", "events.onSport: [3,[3,4,0,0,0,72]]",
            "events.onSport: [2,[3,2,0,4,0,0,0]]", "aging.laoHuaResult: [1,0,0,4,4096,4063]", "aging.laoHuaResult: [1,0,0,4,4096,69599]"), r.take())
        // Step records are timed in minutes before now; 640 + 95 = 735 is the total that both
        // library variants report.
        records(listOf("""{"minutesAgo": 2, "steps": 640}""", """{"minutesAgo": 1, "steps": 95}"""))
        // The server step calls need a token, so one is created first.
        r.call("createTokenByJs", "\"app-key-1\", \"ben\", ${options("onSuccess")}")
        r.lib("LmAPI.GET_CURRENT_STEP_FROM_SERVER", "true, \"$MAC\", \"steps\"")
        r.lib("LmAPILite.GET_CURRENT_STEP_FROM_SERVER", "false, \"$MAC\", \"steps\"")
        assertEquals(listOf("onSuccess: []", "steps.stepResult: [735]", "steps.stepResult: [735]"), r.take())
    }
}
