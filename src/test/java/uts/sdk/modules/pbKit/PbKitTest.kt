/*
 * Drives the pbKit functions end to end under Robolectric: each test sends JSON commands to a
 * Host, which calls the module and lets a simulated band answer. Every callback the module fires
 * arrives as one line of text in out. The helpers read back the last one by name. Each test starts
 * from a granted, initialised SDK; most connect first through scan and connect. They then check
 * either the callback payload or the state the band recorded. A test that links a band must unlink
 * it afterwards, because the manager survives between tests.
 */
package uts.sdk.modules.pbKit

import android.bluetooth.BluetoothProfile
import examples.Host
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Band
import standin.Devices

@RunWith(RobolectricTestRunner::class)
class PbKitTest {
    /**
     * Every callback line the host reports, in arrival order, shaped as "name: [json args]";
     * said() searches it from the end.
     */
    private val out = ArrayList<String>()
    private val host = Host { out.add(it) }
    /**
     * Looked up afresh on each access, so it sees the band that device() registered last under
     * MAC. The cast throws when no band is registered yet.
     */
    private val band get() = Devices.all[MAC] as Band

    @Before
    fun start() {
        host.start()
        // The scan and connect permissions must be granted before init, or later scans and
        // connects would run without them.
        host.perform("""{"permissions": {"grant": ["android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"]}}""")
        run("initBandSdkByJs", "init")
    }

    /** PbManager outlives a test: leave it without a link. */
    @After
    fun stop() = run("disconnectDeviceByJs", "bye")

    /**
     * Builds {"call": "pbKit.<function>", "args": [...]}. By convention the last string argument
     * is the callback name that said() and data() later look up.
     */
    private fun run(function: String, vararg args: Any) =
        host.perform(JSONObject().put("call", "pbKit.$function").put("args", JSONArray(args)).toString())

    /**
     * Registers or updates a band at mac. fields is spliced into the JSON as is, so it must be
     * valid members separated by commas. Repeating it with an "event" makes the band emit that
     * event.
     */
    private fun device(fields: String, mac: String = MAC) = host.perform("""{"device": {"kind": "band", "mac": "$mac", $fields}}""")

    /** What the callback [name] got last, or null. */
    private fun said(name: String) = out.lastOrNull { it.startsWith("$name: ") }?.let { JSONArray(it.substringAfter(": ")).get(0) }

    /**
     * Throws when the callback never fired, because said() then returns null and the cast fails.
     */
    private fun data(name: String) = (said(name) as JSONObject).get("responseData")

    /**
     * Waits the scan length plus 100 ms, e.g. 1 s gives 1100 ms, so the scan's result callback has
     * fired before it is read.
     */
    private fun scan(seconds: Int = 1): JSONArray {
        run("scanBleDeviveByJs", seconds, "scan")
        host.perform("""{"wait": ${seconds * 1000 + 100}}""")
        return data("scan") as JSONArray
    }

    /**
     * Registers the band, scans so the manager knows its MAC, then connects and asserts success.
     * Every caller therefore starts with a live link.
     */
    private fun connect(fields: String = "\"name\": \"PB-T\"") {
        device(fields)
        scan()
        run("connectDeviceByJs", MAC, "connect")
        assertEquals("Connect Success", (said("connect") as JSONObject).getString("responseMessage"))
    }

    /**
     * The function name doubles as the callback name. The returned array is what the band stored
     * under key, so each k11–k18 test checks the bytes the band received.
     */
    private fun setting(function: String, arg: Any, key: String): JSONArray {
        connect()
        run(function, arg, function)
        assertEquals("Success", data(function))
        return band.state.getJSONArray(key)
    }

    @Test
    fun k1InitBandSdkReportsSuccessAndInitialized() {
        assertEquals(1, (said("init") as JSONObject).getInt("responseCode"))
        assertEquals(true, host.call("pbKit.isSdkInitializedByJs", JSONArray()))
    }

    @Test
    fun k2ScanKeepsBandsByTheirAdvertisedMacStrongestFirst() {
        device("\"name\": \"A\", \"rssi\": -70", "C0:00:00:00:00:01")
        device("\"name\": \"B\", \"rssi\": -50, \"company\": 1494", "C0:00:00:00:00:02")
        device("\"name\": \"C\", \"rssi\": -60, \"company\": 0", "C0:00:00:00:00:03")
        device("\"name\": \"weak\", \"rssi\": -91", "C0:00:00:00:00:04")
        device("\"name\": \"other\", \"rssi\": -40, \"company\": 76", "C0:00:00:00:00:05")
        // PbManager keeps the bands of earlier scans.
        val found = scan(2).let { all -> List(all.length()) { all.getJSONObject(it) } }.filter { it.getString("mac").startsWith("C0:") }
        assertEquals(listOf("B", "C", "A"), found.map { it.getString("name") })
        assertEquals("C0:00:00:00:00:02", found[0].getString("mac"))
        assertEquals(-60, found[1].getInt("rssi"))
    }

    @Test
    fun k3ConnectsOnlyAKnownBandOnceAndReportsTheDroppedLink() {
        run("addBleStatusListenerByJs", "status")
        // Connecting before any scan has seen the MAC is rejected without touching Bluetooth.
        run("connectDeviceByJs", "00:00:00:00:00:09", "connect")
        assertEquals("Device not found", (said("connect") as JSONObject).getString("responseMessage"))
        device("\"name\": \"PB-T\"")
        scan()
        // Makes the next GATT connect report status 133 and disconnected, so the module must
        // answer with a failed connect and no link.
        shadowOf(band.device).setGattConnectionInterceptor { shadowOf(it).gattCallback.onConnectionStateChange(it, 133, BluetoothProfile.STATE_DISCONNECTED) }
        run("connectDeviceByJs", MAC, "connect")
        assertEquals("Connect failed", (said("connect") as JSONObject).getString("responseMessage"))
        assertEquals(false, host.call("pbKit.isDeviceConnectedByJs", JSONArray()))
        connect("\"rssi\": -60")
        assertEquals(true, host.call("pbKit.isDeviceConnectedByJs", JSONArray()))
        // A second connect while already linked does not reconnect; it answers with the band's
        // name.
        run("connectDeviceByJs", MAC, "again")
        assertEquals("PB-T", data("again"))
        // A link dropped by the band reaches the status listener and clears the connected flag.
        device("\"event\": \"drop\"")
        assertEquals("Disconnected", (said("status") as JSONObject).getString("responseMessage"))
        assertEquals(false, host.call("pbKit.isDeviceConnectedByJs", JSONArray()))
    }

    @Test
    fun k4BasicConfigIsReadFromTheBand() {
        connect("\"battery\": 200, \"config\": [3, 1, 0, 5, 66, 0, 2, 0, 1, 0, 0, 0, 0, 0, 4]")
        run("getBasicConfigByJs", "config")
        val config = data("config") as JSONObject
        // socPercent comes back as the band's battery value, 200, unchanged.
        assertEquals(listOf(3, true, false, 5, 66, 200, 10000, 4), listOf("functionList", "isSupport4GNetwork", "isSupportLocation",
            "watchType", "averageHeartRate", "socPercent", "targetSport", "recoHealthSportDay").map { config.get(it) })
    }

    @Test
    fun k5BandVersionJoinsItsThreeNumbers() {
        connect("\"deviceType\": 9, \"version\": \"2.0.13\"")
        run("getBandVersionByJs", "version")
        assertEquals("{\"deviceType\":9,\"versionName\":\"2.0.13\"}", data("version").toString())
    }

    @Test
    fun k6SupportedFeaturesAreBitsAndNameTheWatchFiles() {
        connect("\"features\": [40, 4, 7, 9]")
        run("getSupportedFeaturesByJs", "features")
        val features = data("features") as JSONObject
        // Expects the feature bytes [40, 4, 7, 9] to give these five flags, with the watch numbers
        // 7 and 9 named in the message.
        assertEquals(listOf(true, true, false, false, true), listOf("isSupportShakeTake", "is4GNetWork", "isSupportWeather",
            "isSupportReading", "isSupportContacts").map { features.getBoolean(it) })
        assertEquals("Success: WATCH7 : WATCH9", (said("features") as JSONObject).getString("responseMessage"))
    }

    @Test
    fun k7UserInfoReadsBackWhatWasSetUnsignedAndThreeByteTarget() {
        connect()
        // height 200 and weight 130 exceed a signed byte, and targetStep 70000 exceeds 65535.
        // Getting them back unchanged shows unsigned bytes and a three-byte target.
        val user = """{"sexType":0,"age":42,"height":200,"weight":130,"targetStep":70000,"timeFormat":1}"""
        run("setUserInfoByJs", user, "set")
        assertEquals("Success", data("set"))
        run("getUserInfoByJs", "get")
        assertEquals(JSONObject(user).toString(), data("get").toString())
    }

    @Test
    fun k8SportDataOfEachDayReachesTheListener() {
        connect("\"sport\": [[18, 52, 90, 30, 80, 200, 4], [0, 100, 5, 1, 60, 0, 0]]")
        run("addSportDataListenerByJs", "sport")
        run("getSportDataByJs", 0)
        // step 4660 is 18 × 256 + 52, so the first two sport bytes are read high byte first. The
        // later numbers map one to one.
        assertEquals("""{"step":4660,"calorie":90,"sportTimeInMin":30,"averageHeartRate":80,"sleepMinutes":200,"distance":4}""", data("sport").toString())
        // The day index picks which record the band sends; day 1 is the second array.
        run("getSportDataByJs", 1)
        assertEquals(100, (data("sport") as JSONObject).getInt("step"))
    }

    @Test
    fun k9SleepDetailTakesTheWakePairsAndRefusesAShortFrame() {
        connect("\"sleep\": [[22, 200, 90, 20, 5, 2, 3, 22, 40, 3, 1, 10, 3, 15]]")
        run("addSleepDataListenerByJs", "sleep")
        run("getSleepDetailByJs", 0)
        val sleep = data("sleep") as JSONObject
        assertEquals(listOf(200, 90, 40, 3), listOf("lightSleepMinutes", "deepSleepMinutes", "startMinute", "wakeDetailCount").map { sleep.getInt(it) })
        // Three pairs announced, two in the frame.
        assertEquals("""[{"wakeHour":1,"wakeMin":10},{"wakeHour":3,"wakeMin":15}]""", sleep.getJSONArray("wakeDetails").toString())
        // Only one day of sleep exists, so asking for day 5 gets an error response instead of
        // data.
        run("getSleepDetailByJs", 5)
        assertEquals("Receive wrong response", (said("sleep") as JSONObject).getString("responseMessage"))
    }

    @Test
    fun k10BatterySocFollowsTheBand() {
        connect("\"battery\": 77")
        run("getBatterySocByJs", "soc")
        assertEquals(77, data("soc"))
    }

    @Test
    fun k11SetOSPlatform() = assertEquals("[2]", setting("setOSPlatformByJs", 2, "osPlatform").toString())

    @Test
    fun k12SetScreenSaver() = assertEquals("[30]", setting("setScreenSaverByJs", 30, "screenSaver").toString())

    @Test
    fun k13SetGestureLightUp() = assertEquals("[1]", setting("setGestureLightUpByJs", true, "gestureLightUp").toString())

    @Test
    fun k14SetAntiLost() = assertEquals("[0]", setting("setAntiLostByJs", false, "antiLost").toString())

    @Test
    fun k15SyncTimeAndLanguage() = assertEquals("[24,12,31,23,59,58,2]", setting("syncTimeAndLanguageByJs",
        """{"year":24,"month":12,"day":31,"hour":23,"minute":59,"second":58,"languageType":2}""", "time").toString())

    @Test
    fun k16SyncWeatherFlagsTheSignOfTheTemperature() = assertEquals("[2,251,0,248,1]", setting("syncWeatherToBandByJs",
        """{"weatherType":2,"temperature":-5,"temHigh":1,"temLow":-8}""", "weather").toString())

    @Test
    fun k17SetBandAlarm() = assertEquals("[7,5,0]", setting("setBandAlarmByJs",
        """{"alarmHour":7,"alarmMinute":5,"isAlarmOn":false}""", "alarm").toString())

    @Test
    fun k18SetBandHeartRateSetting() = assertEquals("[15,1,1,150,50]", setting("setBandHeartRateSettingByJs",
        """{"heartRateInterval":15,"isHeartRateOn":true,"isHeartAlarmOn":true,"heartRateUpperLimit":150,"heartRateLowerLimit":50}""", "heartRateSetting").toString())

    @Test
    fun settingsFailWithoutALink() {
        // None of these calls connects first, so each must answer with responseCode 0.
        run("setOSPlatformByJs", 1, "os")
        run("setBandAlarmByJs", """{"alarmHour":7,"alarmMinute":5,"isAlarmOn":true}""", "alarm")
        run("findBandByJs", "find")
        assertEquals(listOf(0, 0, 0), listOf("os", "alarm", "find").map { (said(it) as JSONObject).getInt("responseCode") })
    }

    @Test
    fun k19FindBandRingsTheBandEachTime() {
        connect()
        run("findBandByJs", "find")
        run("findBandByJs", "find")
        assertEquals("true", data("find"))
        // The band counts every ring, so two calls give 2 and not a single toggled state.
        assertEquals(2, band.state.getInt("found"))
    }

    @Test
    fun k20HealthExamineResultOnlyAfterTheRequestAndWhole() {
        connect()
        run("startHealthExamineByJs", "examine")
        // An examine result of only three values is not reported, even though a request is
        // pending.
        device("\"event\": \"examine\", \"result\": [9, 80, 120]")
        assertEquals(null, said("examine"))
        run("startHealthExamineByJs", "examine")
        device("\"event\": \"examine\", \"result\": [9, 80, 125, 64, 97]")
        assertEquals("""{"heartRate":64,"bloodOxygen":97,"systolic":125,"diastolic":80,"timeStamp":9}""", said("examine").toString())
        // This result arrives with no request pending, so the last examine callback still holds
        // heartRate 64.
        device("\"event\": \"examine\", \"result\": [10, 70, 110, 60, 99]")
        assertEquals(64, (said("examine") as JSONObject).getInt("heartRate"))
    }

    @Test
    fun k21ShakeSignalsOnlyWhileTheCameraIsOn() {
        connect()
        run("addShakeCameraOpenListenerByJs", "open")
        run("addShakeCameraListenerByJs", "shake")
        device("\"event\": \"cameraOpen\"")
        assertEquals("Open camera", (said("open") as JSONObject).getString("responseMessage"))
        run("setShakeCameraStatusByJs", true, "camera")
        device("\"event\": \"shake\"")
        // A shake after the camera is switched off must not reach the listener, so exactly one
        // shake line is expected. Setting the camera status fires no callback of its own.
        run("setShakeCameraStatusByJs", false, "camera")
        device("\"event\": \"shake\"")
        assertEquals(1, out.count { it.startsWith("shake: ") })
        assertEquals(null, said("camera"))
    }

    @Test
    fun k22NotificationsArriveWholeInOneOrMoreFrames() {
        connect()
        run("sendNotificationByJs", """{"title":"A","content":"short","type":1}""")
        // Long enough that it must go over several frames; the band must still get it whole.
        val long = "会议改到下午三点，在四号房间，请带上草稿和笔记本电脑"
        run("sendNotificationByJs", JSONObject().put("title", "Team").put("content", long).put("type", 3).toString())
        // The band keeps each notification as "title:content". The type it reports is the one from
        // the last send.
        assertEquals("[\"A:short\",\"Team:$long\"]", band.state.getJSONArray("notifications").toString())
        assertEquals(3, band.state.getInt("notificationType"))
    }

    @Test
    fun k23CallStatusTellsAnIncomingCallAndIsCleared() {
        connect()
        run("addCallStatusListenerByJs", "call")
        device("\"event\": \"call\", \"status\": 2")
        assertEquals(true, data("call"))
        device("\"event\": \"call\", \"status\": 0")
        assertEquals(false, data("call"))
        // Sets the band's call state directly, with no event, so only clearCallStatusByJs can
        // bring it back to 0.
        device("\"call\": 2")
        run("clearCallStatusByJs")
        assertEquals(0, band.state.getInt("call"))
    }

    @Test
    fun k24FindPhoneReachesTheListener() {
        connect()
        run("addFindPhoneListenerByJs", "phone")
        device("\"event\": \"findPhone\"")
        assertEquals("Find phone success", (said("phone") as JSONObject).getString("responseMessage"))
    }

    @Test
    fun k25ResetBandDropsWhatWasSet() {
        connect()
        run("setScreenSaverByJs", 20, "saver")
        run("resetBandByJs", "reset")
        assertEquals("Success", (said("reset") as JSONObject).getString("responseMessage"))
        // A reset empties the settings the band had stored, including the screen saver set just
        // before it.
        assertEquals(0, band.state.getJSONArray("screenSaver").length())
    }

    companion object {
        /**
         * The one address that device() uses by default, that connect() and the band getter use,
         * and that the setting tests use.
         */
        const val MAC = "C4:7C:8D:6A:11:22"
    }
}
