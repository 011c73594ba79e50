/*
 * Runs ring commands through RingHost against a simulated ring whose battery, charging flag,
 * firmware, hardware and step count are set before each test, then compares the lines the init
 * callbacks print. Each test makes its calls in a fixed order and reads the output with take. The
 * expected lists therefore follow call order. take also empties the buffer, so a test can check
 * one phase and then start the next.
 */
package uts.sdk.modules.bsfChipletringBle

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RingCommandTest {
    private val r = RingHost()

    @Before
    fun start() = r.start(state = """, "battery": 76, "charging": 1, "firmware": "1.0.2", "hardware": "H2.1", "steps": 4321""")

    @Test
    fun timeIsSetReadAndZoned() {
        r.call("syncTimeByJs")
        // The single syncTime line carries type 0 and the time as a quoted string; this keeps the
        // digits between the first pair of quotes and parses them as seconds.
        val set = r.take().single().substringAfter("syncTime: [0,\"").substringBefore('"').toLong()
        // Advancing the simulated clock by five seconds is why the later read is expected to
        // report set + 5.
        r.idle(5000)
        r.call("readTimeByJs")
        r.call("syncTimeZoneByJs", "8")
        // The reply for -5 is 251, which is 256 - 5: a negative offset comes back as an unsigned
        // byte, while 8 is unchanged.
        r.call("syncTimeZoneByJs", "-5")
        // The synced value is seconds, so it is checked against the test's own clock in seconds
        // with five seconds of slack.
        assertEquals(System.currentTimeMillis() / 1000.0, set.toDouble(), 5.0)
        assertEquals(listOf("syncTime: [1,\"${set + 5}\"]", "syncTime: [2,\"8\"]", "syncTime: [2,\"251\"]"), r.take())
    }

    @Test
    fun versionAndBatteryByType() {
        // Per the expected list, type 0 answers with firmware version and battery level, and type
        // 1 with hardware version and the charging flag.
        for (type in 0..1) {
            r.call("getVersionByJs", "$type")
            r.call("getBatteryByJs", "$type")
        }
        assertEquals(listOf("version: [0,\"1.0.2\"]", "battery: [0,76]", "version: [1,\"H2.1\"]", "battery: [1,1]"), r.take())
    }

    @Test
    fun stepsAreCountedAndCleared() {
        r.call("stepCountingByJs")
        r.call("clearCountingByJs")
        r.call("stepCountingByJs")
        // The last read shows 0, so the clear is kept by the ring and does not only change the
        // reply.
        assertEquals(listOf("stepCount: [4321]", "clearStepCount: [0]", "stepCount: [0]"), r.take())
    }

    @Test
    fun collectionAndNameAreKeptUntilReset() {
        r.call("setCollectionByJs", "600")
        r.call("getCollectionByJs")
        r.call("setBlueToothNameByJs", "\"Anna's ring\"")
        r.call("getBlueToothNameByJs")
        // After reset the interval goes back to 300 and the name to the one set in start. The
        // number before each name equals its length: 11 for the set name and 10 for the default.
        r.call("resetByJs")
        r.call("getCollectionByJs")
        r.call("getBlueToothNameByJs")
        assertEquals(listOf("setCollection: [0]", "getCollection: [600]", "setBlueToolName: [0]",
            "readBlueToolName: [11,\"Anna's ring\"]", "reset: [0]", "getCollection: [300]", "readBlueToolName: [10,\"LM Ring A1\"]"), r.take())
    }

    @Test
    fun audioAndHidSettings() {
        r.call("setAudioByJs", "1")
        // The HID setting goes in as a JSON array and getHID returns the same three numbers in
        // order.
        r.call("setHIDByJs", "[2, 3, 1]")
        r.call("getHidByJs")
        assertEquals(listOf("controlAudio: [\"[1, 0]\"]", "setHID: [0]", "getHID: [2,3,1]"), r.take())
    }

    @Test
    fun hidCodesAreAnsweredByType() {
        // Only type 1 is given device codes; type 0 still answers a fixed default list and type 2
        // an empty one.
        r.device(""""hidCodes": {"1": [75, 78, 44]}""")
        for (type in 0..2) r.call("getHIDCodeByJs", "$type")
        assertEquals(listOf("getHIDCode: [\"[79, 80, 40]\"]", "getHIDCode: [\"[75, 78, 44]\"]", "getHIDCode: [\"[]\"]"), r.take())
    }

    @Test
    fun rssiOfTheLink() {
        r.device(""""rssi": -77""")
        // The options map each callback role to its printed name; the RSSI line comes out before
        // the connect frame that the battery query produces.
        r.call("readRomoteRssiByJs", """{"onGetRssi": "onGetRssi", "onConnectReceived": "onConnectReceived"}""")
        r.call("getBatteryByJs", "0")
        val out = r.take()
        assertEquals("onGetRssi: [-77]", out[0])
        // The middle value of the byte list varies between runs, so the regex accepts any integer
        // there; the final 76 is the battery level from start.
        assertTrue(out[1], Regex("""onConnectReceived: \["00[0-9A-F]{2}12004C","\[0, -?\d+, 18, 0, 76]"]""").matches(out[1]))
    }

    @Test
    fun bindConnectAndRefreshReportTheRing() {
        r.call("appBindByJs")
        // The connect time is given in milliseconds, and the following time read reports
        // 1772438400 seconds, so connecting also sets the ring clock.
        r.call("appConnectByJs", "1772438400000")
        r.call("readTimeByJs")
        r.call("appRefreshByJs", "0")
        val out = r.take()
        val info = """{"firmwareVersion":"1.0.2","hardwareVersion":"H2.1","battery":76,"chargingStatus":1,"collectionInterval":"300","HID_CODE":"1","HID_MODE":"1","heartRate":1,"blood":1,"variability":1,"pressure":1,"temperature":1,"womenHealth":0,"vibration":1,"electrocardiogram":1,"microphone":1,"sport":1,"stepCounting":1,"keyTest":1}"""
        assertEquals(listOf("appBind: [$info]", "appConnect: [$info]", "syncTime: [1,\"1772438400\"]", "appRefresh: [$info]"), out)
        // The simulated ring counts binds, and one appBind call leaves it at 1.
        assertEquals(1, r.ring.bound)
    }

    @Test
    fun motorVibratesAsAsked() {
        // The two arguments reach the ring's motor list in the order given.
        r.call("setMotorByJs", "3, 1")
        assertEquals(listOf(3, 1), r.ring.motor)
    }
}
