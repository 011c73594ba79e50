/*
 * Drives the TransportManager singleton end to end. Each test frames a payload under a message
 * code, feeds it to receive, and checks what the registered listeners or waiting request callbacks
 * were given. One object implements every listener interface and appends each payload to got;
 * function info, switch lists and sync info are turned into JSON text so assertions compare
 * strings. Requests that wait for an answer are put in callbackMap under a key before the matching
 * packet arrives. The last tests build and parse application-layer packets directly and check
 * their byte layouts both ways.
 */
package com.renrilin.ukprotocollibary

import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerFemaleHealthPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulBloodSugarCyclePacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulTemperatureReminderPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerMulUricAcidPacket
import com.renrilin.ukprotocollibary.v2.JWPulseListener
import com.renrilin.ukprotocollibary.v2.entity.JWDeviceIndependentSwitchInfo
import com.renrilin.ukprotocollibary.v2.entity.JWDeviceInfo
import com.renrilin.ukprotocollibary.v2.entity.JWFemaleHealthInfo
import com.renrilin.ukprotocollibary.v2.entity.JWPulseInfo
import com.renrilin.ukprotocollibary.v2.entity.JWSyncDataInfo
import com.renrilin.ukprotocollibary.v2.entity.function.JWBloodFatFunctionInfo
import com.renrilin.ukprotocollibary.v2.entity.function.JWBloodSugarCycleFunctionInfo
import com.renrilin.ukprotocollibary.v2.entity.function.JWUricAcidFunctionInfo
import com.renrilin.ukprotocollibary.v2.layer.SendPacketCallback
import com.renrilin.ukprotocollibary.v2.layer.TransportManager
import com.renrilin.ukprotocollibary.v2.moudle.connector.BaseManager
import com.renrilin.ukprotocollibary.v2.moudle.connector.TempFunctionInfoListener
import io.dcloud.uts.JSON
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** The first commit's handlers, each on its packet through TransportManager, and its application-layer packets. */
@RunWith(RobolectricTestRunner::class)
class WristbandLibraryTest {
    /**
     * Collects payloads in arrival order. Tests that expect exactly one answer use single(), which
     * also fails if a packet produced a second.
     */
    private val got = ArrayList<Any?>()
    private val transport = TransportManager.getInstance()

    private val listener = object : TempFunctionInfoListener, JWPulseListener, TransportManager.FunctionListener,
        TransportManager.SyncDataListener, SendPacketCallback {
        override fun onSupportBloodSugarCycle(info: JWBloodSugarCycleFunctionInfo) { got.add(JSON.stringify(info)) }
        override fun onSupportBloodFat(info: JWBloodFatFunctionInfo) { got.add(JSON.stringify(info)) }
        override fun onSupportUricAcid(info: JWUricAcidFunctionInfo) { got.add(JSON.stringify(info)) }
        override fun onDeviceIndependentSwitchInfoList(list: List<JWDeviceIndependentSwitchInfo>) { got.add(JSON.stringify(list)) }
        // Pulse lists are kept as objects so the test can read each record's fields.
        override fun onPulseDataReceived(list: List<JWPulseInfo>) { got.add(list) }
        override fun onFindPhone(find: Boolean) { got.add(find) }
        override fun onSyncDataStart(info: JWSyncDataInfo) { got.add(JSON.stringify(info)) }
        // Answers to requests waiting in callbackMap arrive here and are stored as they come.
        override fun onResponse(data: Any?) { got.add(data) }
    }

    /**
     * Every handler under test reports through one of these slots, so all of them are set before
     * each test.
     */
    @Before
    fun listen() {
        BaseManager.getInstance().tempFunctionInfoListener = listener
        transport.pulseListener = listener
        transport.functionListener = listener
        transport.syncDataListener = listener
    }

    /**
     * Each Int is converted to a byte by keeping its low eight bits, so 0xFF is sent as -1. The
     * payload is then wrapped with frame and passed to receive, the path incoming packets take.
     */
    private fun receive(code: Int, vararg bytes: Int) = transport.receive(TransportManager.frame(code, ByteArray(bytes.size) { bytes[it].toByte() }))

    @Test
    fun deviceInfoHandlerAnswersTheWaitingRequestOnce() {
        // Key 5 marks a device-info request as waiting. The identical second packet finds no
        // waiting request, so got holds only one answer.
        transport.callbackMap.put(5, listener)
        receive(TransportManager.DEVICE_INFO, 0x12, 0x34, 1, 2, 3)
        receive(TransportManager.DEVICE_INFO, 0x12, 0x34, 1, 2, 3)
        val info = got.single() as JWDeviceInfo
        // The first two bytes form the number big-endian (0x12, 0x34 → 0x1234). The three version
        // bytes give 1·10000 + 2·100 + 3 = 10203 and the name 1.2.3.
        assertEquals(listOf(0x1234, 10203, "1.2.3"), listOf(info.deviceNumber, info.versionCode, info.versionName))
    }

    @Test
    fun syncBeginHandlerCountsEachFullItemAndMapsItsType() {
        // Items take three bytes each: a type, then a big-endian count. (0, 0, 5) becomes type 1
        // with 5, (0x0b, 1, 44) becomes type 12 with 1·256 + 44 = 300, and (0x20, 0, 2) becomes
        // type 0 with 2. The trailing 9 is a partial item and is dropped, and the total is 5 + 300
        // + 2 = 307.
        receive(TransportManager.SYNC_BEGIN, 0, 0, 5, 0x0b, 1, 44, 0x20, 0, 2, 9)
        // Two bytes hold no full item, yet the start is still reported, with a total of 0 and an
        // empty list.
        receive(TransportManager.SYNC_BEGIN, 1, 2)
        // With no sync listener, the next packet is handled without a report and without failing
        // the test.
        transport.syncDataListener = null
        receive(TransportManager.SYNC_BEGIN, 0, 0, 5)
        assertEquals(listOf("""{"totalCount":307,"itemInfoList":[{"type":1,"count":5},{"type":12,"count":300},{"type":0,"count":2}]}""",
            """{"totalCount":0,"itemInfoList":[]}"""), got)
    }

    @Test
    fun findPhoneHandlers() {
        // These four packets yield only three entries in the expected list.
        receive(TransportManager.FIND_PHONE, 0)
        receive(TransportManager.FIND_PHONE_2, 1)
        receive(TransportManager.FIND_PHONE_2, 2)
        receive(TransportManager.FIND_PHONE_2, 1, 1)
        assertEquals(listOf(true, true, false), got)
    }

    @Test
    fun independentSwitchHandlerReadsWholeEntries() {
        // Entries are two bytes, a type and a state. Only state 1 reads as open, so 5 with state 2
        // is closed, and the trailing 7 is ignored.
        receive(TransportManager.INDEPENDENT_SWITCH, 3, 1, 5, 2, 7)
        // A lone type byte holds no whole entry and produces no report.
        receive(TransportManager.INDEPENDENT_SWITCH, 3)
        assertEquals(listOf("""[{"type":3,"isOpen":true},{"type":5,"isOpen":false}]"""), got)
    }

    @Test
    fun supportHandlersReadSwitchValueAndTimeOrDropAShortPacket() {
        // Layout: a switch byte, a two-byte big-endian value, then a four-byte little-endian time.
        // Blood sugar divides its value by ten (0·256 + 55 = 55 → 5.5), and the time bytes 0x78
        // 0x56 0x34 0x12 give 0x12345678 = 305419896.
        receive(TransportManager.BLOOD_SUGAR_CYCLE, 1, 0, 55, 0x78, 0x56, 0x34, 0x12)
        // Switch 2 is not open. Blood fat keeps its value whole: 1·256 + 44 = 300, with time 1.
        receive(TransportManager.BLOOD_FAT, 2, 1, 44, 1, 0, 0, 0)
        // 0xFF 0xFF gives 65535. A high time byte of 0x80 sets the Int's sign bit, so the time
        // reads -2147483648.
        receive(TransportManager.URIC_ACID, 1, 0xFF, 0xFF, 0, 0, 0, 0x80)
        // Six bytes are one short of the seven each handler needs, so these three packets add
        // nothing.
        for (code in listOf(TransportManager.BLOOD_SUGAR_CYCLE, TransportManager.BLOOD_FAT, TransportManager.URIC_ACID)) receive(code, 1, 0, 1, 0, 0, 0)
        assertEquals(listOf("""{"isOpen":true,"privateValue":5.5,"privateRtcTime":305419896}""", """{"isOpen":false,"privateValue":300,"privateRtcTime":1}""",
            """{"isOpen":true,"privateValue":65535,"privateRtcTime":-2147483648}"""), got)
    }

    @Test
    fun pulseHandlerDatesEachRecordOrRejectsAPartialOne() {
        // Each pulse record is expected to carry the user and mac set here on BaseManager.
        BaseManager.getInstance().userID = "alice"
        BaseManager.getInstance().macAddress = "C0:11:22:33:44:07"
        // Sixteen bytes make two eight-byte records. The pulse is the last three bytes read
        // big-endian: (0, 0, 72) → 72 and (1, 0, 0) → 65536.
        receive(TransportManager.PULSE, 0x30, 0x8F, 0x01, 0xE0, 30, 0, 0, 72, 0x30, 0x90, 0, 0, 0, 1, 0, 0)
        // Nine bytes leave a partial second record, so the whole packet is rejected and got keeps
        // only the first list.
        receive(TransportManager.PULSE, 0x30, 0x8F, 0x01, 0xE0, 30, 0, 0, 72, 0)
        val list = got.single() as List<*>
        val first = list[0] as JWPulseInfo
        // Calendar months count from zero, and clear() also zeroes the milliseconds, so this is
        // the exact local time the first record must carry.
        val expected = Calendar.getInstance().apply { clear(); set(2024, 3, 15, 8, 0, 30) }.timeInMillis
        assertEquals(listOf("alice", "C0:11:22:33:44:07", expected, 72), listOf(first.userID, first.deviceMac, first.time, first.pulse))
        assertEquals(65536, (list[1] as JWPulseInfo).pulse)
    }

    @Test
    fun medicationReminderHandlerAnswersItsRequestEvenWhenTheLengthIsWrong() {
        // Key 104 marks the reminder request as waiting. Each answer removes it, so it is put back
        // before the next packet.
        transport.callbackMap.put(104, listener)
        receive(TransportManager.MEDICATION_REMINDER, 95, 4, 0x87, 0x88, 0x85)
        transport.callbackMap.put(104, listener)
        // A payload of the wrong length still answers the waiting request, with an empty list.
        receive(TransportManager.MEDICATION_REMINDER, 1, 2, 3)
        // No request is waiting now, so this valid packet produces nothing.
        receive(TransportManager.MEDICATION_REMINDER, 95, 4, 0x87, 0x88, 0x85)
        val time = Calendar.getInstance().apply { clear(); set(2023, 11, 2, 8, 30) }.timeInMillis
        // Answers arrive unconverted through onResponse, so they are turned into JSON here for
        // comparison.
        assertEquals(listOf("""[{"id":1,"time":$time,"flags":5}]""", "[]"), got.map { JSON.stringify(it) })
    }

    @Test
    fun measurementPacketsParseWhatTheyBuild() {
        val uric = ApplicationLayerMulUricAcidPacket()
        // Six bytes are too short, so parseData returns false.
        assertFalse(uric.parseData(ByteArray(6)))
        // Switch 1 means open, 1·256 + 44 = 300 is the value, and the last four bytes
        // little-endian are 0x12345678. packet then rebuilds the same seven bytes.
        uric.parseData(byteArrayOf(1, 1, 44, 0x78, 0x56, 0x34, 0x12))
        assertEquals(listOf(true, 300, 0x12345678), listOf(uric.isOpen, uric.privateValue, uric.privateRtcTime))
        assertArrayEquals(byteArrayOf(1, 1, 44, 0x78, 0x56, 0x34, 0x12), uric.packet)
        val sugar = ApplicationLayerMulBloodSugarCyclePacket()
        // Blood sugar divides by ten (123 → 12.3). Switch byte 2 is not open, and packet writes
        // the closed switch back as 0 rather than echoing 2.
        sugar.parseData(byteArrayOf(2, 0, 123, 1, 0, 0, 0))
        assertEquals(listOf(false, 12.3f, 1), listOf(sugar.isOpen, sugar.privateValue, sugar.privateRtcTime))
        assertArrayEquals(byteArrayOf(0, 0, 123, 1, 0, 0, 0), sugar.packet)
        val reminder = ApplicationLayerMulTemperatureReminderPacket()
        // One byte is too short. The two bytes (1, 44) read big-endian as 300 and are rebuilt
        // unchanged.
        assertFalse(reminder.parseData(byteArrayOf(1)))
        reminder.parseData(byteArrayOf(1, 44))
        assertEquals(300, reminder.value)
        assertArrayEquals(byteArrayOf(1, 44), reminder.packet)
    }

    @Test
    fun femaleHealthPacketBuildsItsEightBytes() {
        val info = JWFemaleHealthInfo().apply { isOpen = true; mode = 2; periodTime = 28; menstrualPeriodTime = 5; year = 2024; month = 5; day = 9 }
        // Bytes: switch, mode, period, menstrual period, the year as two big-endian bytes, then
        // month and day. 2024 is 0x07E8, whose low byte prints as -24 because Kotlin bytes are
        // signed.
        assertArrayEquals(byteArrayOf(1, 2, 28, 5, 7, -24, 5, 9), ApplicationLayerFemaleHealthPacket(info).packet)
    }
}
