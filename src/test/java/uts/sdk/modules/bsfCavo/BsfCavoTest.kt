/*
 * Drives the bsfCavo module's JavaScript-facing calls through a Host that simulates a wristband.
 * Its fields (name, signal strength, bound user, version, functions, stored steps and sleep) are
 * set with device commands. Tests go through initSDKByJs, which maps each event to a callback
 * name, then connect and optionally log in, clearing out so that only later lines are compared.
 * Lines containing => report call results and are filtered out where only events matter. Some
 * tests read state back from the Wristband object in Devices, and stored records are checked
 * through GlobalGreenDAO and the date query calls.
 */
package uts.sdk.modules.bsfCavo

import com.renrilin.ukprotocollibary.model.db.GlobalGreenDAO
import examples.Host
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Devices
import standin.Wristband

@RunWith(RobolectricTestRunner::class)
class BsfCavoTest {
    private val out = ArrayList<String>()
    private val host = Host { out.add(it) }
    private val mac = "C0:11:22:33:44:07"
    /**
     * Looked up on every read, so it reflects the wristband's state after the latest command.
     */
    private val band get() = Devices.all[mac] as Wristband

    @Before
    fun start() {
        host.start()
        // Each test starts with one wristband bound to the user alice. Later device commands with
        // the same mac update this wristband.
        device(""""name": "Cavo W1", "rssi": -52, "user": "alice"""")
    }

    /**
     * fields is spliced in as raw JSON members after the mac.
     */
    private fun device(fields: String) = host.perform("""{"device": {"kind": "wristband", "mac": "$mac", $fields}}""")

    /**
     * Unlike the perform commands, args here may include null.
     */
    private fun call(name: String, vararg args: Any?): Any? = host.call("bsfCavo.$name", JSONArray(args)).also { host.perform("""{"wait": 0}""") }

    /**
     * Step and sleep indications are routed to onStep and onSleep; every other event keeps its own
     * name.
     */
    private fun init() = host.perform("""{"call": "bsfCavo.initSDKByJs", "args": [{"onConnectionStateChange": "onConnectionStateChange",
        "onConnectionSuccess": "onConnectionSuccess", "onError": "onError", "onLoginStateChange": "onLoginStateChange",
        "onDeviceInfo": "onDeviceInfo", "onDeviceFunction": "onDeviceFunction", "onStepDataReceiveIndication": "onStep",
        "onSleepDataReceiveIndication": "onSleep", "onSyncDataBegin": "onSyncDataBegin", "onSyncDataEnd": "onSyncDataEnd"}]}""")

    /**
     * Given a login name, this logs in as that user before the output is cleared.
     */
    private fun connected(login: String? = null) {
        init()
        host.perform("""{"call": "bsfCavo.connectByJs", "args": ["$mac"]}""")
        if (login != null) host.perform("""{"call": "bsfCavo.loginByJs", "args": ["$login"]}""")
        out.clear()
    }

    /**
     * kind is spliced into the method name, so Step calls getStepDataByJs. single() fails unless
     * the query produced exactly one line.
     */
    private fun records(kind: String, day: Int): String {
        out.clear()
        host.perform("""{"call": "bsfCavo.get${kind}DataByJs", "args": [{"year": 2024, "month": 5, "day": $day, "callback": "data"}]}""")
        return out.single()
    }

    @Test
    fun appHookProxyOpensTheLibraryAtStart() {
        // No initSDKByJs call is made here, yet the date query still answers with an empty list.
        assertEquals("data: [[]]", records("Step", 1))
    }

    @Test
    fun initSdkForwardsEventsUntilDestroySdk() {
        init()
        // After destroySDKByJs, connecting emits nothing at all.
        assertEquals(true, call("destroySDKByJs"))
        out.clear()
        call("connectByJs", mac)
        assertEquals(emptyList<String>(), out)
    }

    @Test
    fun scanFindsEachWristbandUntilCancelledOrOver() {
        // A second wristband, with no bound user, which the scan also finds.
        host.perform("""{"device": {"kind": "wristband", "mac": "C0:11:22:33:44:08", "name": "Cavo W2", "rssi": -70}}""")
        val options = """{"onStartLeScan": "start", "onLeScanEnable": "enable", "onWristbandDeviceFind": "find", "onCancelLeScan": "cancel", "onStopLeScan": "stop"}"""
        host.perform("""{"call": "bsfCavo.startScanByJs", "args": [$options]}""")
        call("stopScanByJs")
        // Finds are compared as a set, so their order does not matter.
        assertEquals(setOf("find: [{\"name\":\"Cavo W1\",\"address\":\"$mac\"},-52]", "find: [{\"name\":\"Cavo W2\",\"address\":\"C0:11:22:33:44:08\"},-70]"),
            out.filter { it.startsWith("find") }.toSet())
        // A cancelled scan reports enable true, then enable false, then cancel.
        assertEquals(listOf("start: []", "enable: [true]", "enable: [false]", "cancel: []"), out.filter { !it.startsWith("find") })
        host.perform("""{"call": "bsfCavo.startScanByJs", "args": [$options]}""")
        out.clear()
        // Left to run, the scan ends by itself within ten seconds and reports enable false, then
        // stop instead of cancel.
        host.perform("""{"wait": 10000}""")
        assertEquals(listOf("enable: [false]", "stop: []"), out)
    }

    @Test
    fun connectDisconnectAndIsConnect() {
        init()
        assertEquals(false, call("isConnectByJs"))
        call("connectByJs", mac)
        assertEquals(true, call("isConnectByJs"))
        call("disconnectByJs")
        assertEquals(false, call("isConnectByJs"))
        // Result lines contain =>, so filtering them leaves only the events: connecting gives two
        // and disconnecting gives one.
        assertEquals(listOf("onConnectionStateChange: [true]", "onConnectionSuccess: [true]", "onConnectionStateChange: [false]"), out.filter { !it.contains("=>") })
    }

    @Test
    fun loginIsForTheBoundUserUntilUnbond() {
        connected()
        // alice is bound, so both the request and the login for bob end in state 0, each followed
        // by an error.
        assertEquals(true, call("requestLoginByJs", "bob"))
        call("loginByJs", "bob")
        assertEquals(listOf("onLoginStateChange: [2]", "onLoginStateChange: [0]", "onError: [2]",
            "onLoginStateChange: [1]", "onLoginStateChange: [0]", "onError: [1]"), out.filter { !it.contains("=>") })
        out.clear()
        // The bound user's login passes through states 1, 2 and 3. unbondByJs reports 0, after
        // which bob logs in the same way and becomes the bound user.
        call("loginByJs", "alice")
        assertEquals(true, call("unbondByJs"))
        call("loginByJs", "bob")
        assertEquals(listOf("onLoginStateChange: [1]", "onLoginStateChange: [2]", "onLoginStateChange: [3]", "onLoginStateChange: [0]",
            "onLoginStateChange: [1]", "onLoginStateChange: [2]", "onLoginStateChange: [3]"), out.filter { !it.contains("=>") })
        assertEquals("bob", band.user)
    }

    @Test
    fun deviceInfoComesInTheLayoutThatTheWristbandSends() {
        // The expected versionCode 50001 equals 2·10000 + 300·100 + 1 from the last three parts,
        // and 70809 below is 7·10000 + 8·100 + 9. The font code 1020304 is 1·1000000 + 2·10000 +
        // 3·100 + 4.
        device(""""number": 4660, "version": [4, 2, 300, 1], "font": [1, 2, 3, 4]""")
        connected()
        call("getDeviceInfoByJs")
        // A null font gives a code of 0 and a null name.
        device(""""version": [7, 8, 9], "font": null""")
        call("getDeviceInfoByJs")
        // An empty version gives zeros and null names, including a device number of 0.
        device(""""version": []""")
        call("getDeviceInfoByJs")
        assertEquals(listOf(
            """onDeviceInfo: [{"deviceNumber":4660,"deviceName":"Cavo W1","versionCode":50001,"versionName":"4.2.300.1","fontVersionCode":1020304,"fontVersionName":"1.2.3.4"}]""",
            """onDeviceInfo: [{"deviceNumber":4660,"deviceName":"Cavo W1","versionCode":70809,"versionName":"7.8.9","fontVersionCode":0,"fontVersionName":null}]""",
            """onDeviceInfo: [{"deviceNumber":0,"deviceName":"Cavo W1","versionCode":0,"versionName":null,"fontVersionCode":0,"fontVersionName":null}]"""),
            out.filter { !it.contains("=>") })
    }

    @Test
    fun deviceFunctionListsWhatTheWristbandSupports() {
        device(""""functions": ["SLEEP", "HRV", "BLOOD_SUGAR_CYCLE"]""")
        connected()
        assertEquals(true, call("getDeviceFunctionByJs"))
        // Function names come through in the order the wristband lists them.
        assertEquals("""onDeviceFunction: [{"functions":["SLEEP","HRV","BLOOD_SUGAR_CYCLE"]}]""", out.last())
    }

    @Test
    fun timeAndLanguageReachTheWristband() {
        connected()
        assertEquals(true, call("syncTimeByJs"))
        // The wristband holds the synced time as text in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(band.time!!.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        call("setLanguageByJs", 2)
        assertEquals("LANGUAGE_ENGLISH", band.language!!.name)
        // 14.6 is cut to index 14.
        call("setLanguageByJs", 14.6)
        assertEquals("LANGUAGE_MONGOLIA", band.language!!.name)
        // Index 15 is past the end of the 15 languages. The host reports the thrown exception as
        // an output line instead of failing the test.
        call("setLanguageByJs", 15)
        assertEquals("bsfCavo.setLanguageByJs threw: java.lang.ArrayIndexOutOfBoundsException: Index 15 out of bounds for length 15", out.last())
    }

    @Test
    fun syncDataReportsAndStoresTheRecords() {
        // Steps for one day, sleep for the next day, plus today's totals.
        device(""""steps": {"2024-05-01": [[32, 1, 500, 10, 20000, 350]]}, "sleep": {"2024-05-02": [[0, 2], [95, 3]]}, "today": [900, 700, 40]""")
        connected("alice")
        assertEquals(true, call("syncDataByJs"))
        // The first line is left out. Each day's records arrive as one indication with year,
        // month, day, count and items, between the begin and end events.
        assertEquals(listOf("onSyncDataBegin: []",
            """onStep: [{"year":2024,"month":5,"day":1,"itemCount":1,"items":[{"offset":32,"mode":1,"stepCount":500,"activeTime":10,"calory":20000,"distance":350}]}]""",
            """onSleep: [{"year":2024,"month":5,"day":2,"itemCount":2,"items":[{"minutes":0,"mode":2},{"minutes":95,"mode":3}]}]""",
            "onSyncDataEnd: []"), out.drop(1))
        // The synced step day is also stored in the database, as one record.
        assertEquals(1, GlobalGreenDAO.getInstance().loadSportDataByDate(2024, 5, 1).size)
        out.clear()
        // A step packet that the wristband sends after the sync raises no event.
        device(""""send": "STEP", "bytes": [24, 5, 3, 2, 0, 1]""")
        assertEquals(emptyList<String>(), out)
    }

    @Test
    fun recordsAreReadBackByDate() {
        // Records are given out of order: step offsets 33 then 32, and sleep minutes 400 then 0.
        // Both are read back in ascending order.
        device(""""steps": {"2024-05-01": [[33, 2, 1200, 15, 52000, 900], [32, 1, 500, 10, 20000, 350]]}, "sleep": {"2024-05-01": [[400, 1], [0, 2]]}""")
        connected("alice")
        call("syncDataByJs")
        assertEquals("""data: [[{"year":2024,"month":5,"day":1,"offset":32,"mode":1,"stepCount":500,"activeTime":10,"calory":20000,"distance":350},""" +
            """{"year":2024,"month":5,"day":1,"offset":33,"mode":2,"stepCount":1200,"activeTime":15,"calory":52000,"distance":900}]]""", records("Step", 1))
        assertEquals("""data: [[{"year":2024,"month":5,"day":1,"minutes":0,"mode":2},{"year":2024,"month":5,"day":1,"minutes":400,"mode":1}]]""", records("Sleep", 1))
        // A day with no records gives an empty list.
        assertEquals("data: [[]]", records("Sleep", 2))
    }

    @Test
    fun todaysTotalsAndSleepAdjustmentReachTheWristband() {
        connected()
        // Fractional arguments are cut to whole numbers: 1234.9 becomes 1234, and 95.5 becomes 95
        // below.
        assertEquals(true, call("setStepDataByJs", 1234.9, 6120, 312))
        assertEquals(true, call("setSleepDataByJs", 250, 95.5, 80))
        assertEquals(listOf(1234L, 6120L, 312L), band.today.toList())
        assertEquals(listOf(250, 95, 80), band.sleepAdjust)
    }

    @Test
    fun permissionsAreCheckedAndRequested() {
        assertEquals(false, call("checkPermissionByJs"))
        host.perform("""{"call": "bsfCavo.requestPermissionByJs", "args": [{"onPermit": "onPermit", "onRefuse": "onRefuse"}]}""")
        // Denying one permission refuses the whole request.
        host.perform("""{"permissions": {"deny": ["android.permission.BLUETOOTH_SCAN"]}}""")
        host.perform("""{"call": "bsfCavo.requestPermissionByJs", "args": [{"onPermit": "onPermit", "onRefuse": "onRefuse"}]}""")
        // Granting these five permissions answers the second request with onPermit, and the check
        // then reads true.
        host.perform("""{"permissions": {"grant": ["android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADVERTISE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"]}}""")
        assertEquals(true, call("checkPermissionByJs"))
        assertEquals(listOf("onRefuse: []", "onPermit: []"), out.filter { it.startsWith("on") })
    }
}
