/*
 * Runs the bsfBle module's JavaScript-facing calls through a Host that plays the app side. The
 * host adds BLE peripherals, adapter changes and permission answers from JSON commands and records
 * every line the module sends back. Each test installs a fresh BLEManager and starts the host. It
 * then mixes perform commands with call, which invokes a bsfBle method, returns its result and
 * then has the host wait with zero delay. Callback lines read as the callback name followed by its
 * JSON arguments. Devices are addressed by MAC, and services by full UUIDs built from 16-bit short
 * forms.
 */
package uts.sdk.modules.bsfBle

import examples.Host
import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Devices
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BsfBleTest {
    /**
     * Holds every line the host emits, in order. Setup helpers clear it so that only the step
     * under test is compared.
     */
    private val out = ArrayList<String>()
    private val host = Host { out.add(it) }

    @Before
    fun start() {
        // A new BLEManager replaces the package-level one before each test, so links, scans and
        // callbacks from another test do not carry over.
        bleManager = BLEManager()
        host.start()
    }

    /**
     * Args go into a JSONArray in the order given. The zero wait after each call lets the host run
     * what the call scheduled before the test inspects out.
     */
    private fun call(name: String, vararg args: Any): Any? = host.call("bsfBle.$name", JSONArray(args)).also { host.perform("""{"wait": 0}""") }

    /**
     * Expands a 16-bit short form into the Bluetooth base UUID, e.g. fff0 →
     * 0000fff0-0000-1000-8000-00805f9b34fb.
     */
    private fun uuid(short: String) = "0000$short-0000-1000-8000-00805f9b34fb"

    /**
     * services is raw JSON that maps each service UUID to its characteristics, each with a
     * comma-separated list of properties.
     */
    private fun device(name: String, address: String, services: String) =
        host.perform("""{"device": {"kind": "peripheral", "name": "$name", "address": "$address", "services": $services}}""")

    /**
     * Sets the value of one characteristic on the peripheral with this address; bytes is a JSON
     * array.
     */
    private fun value(address: String, characteristic: String, bytes: String) =
        host.perform("""{"device": {"kind": "peripheral", "address": "$address", "characteristic": "${uuid(characteristic)}", "value": $bytes}}""")

    /**
     * Each event is routed to a JavaScript callback of the same name, so output lines begin with
     * the event name.
     */
    private fun init() = host.perform("""{"call": "bsfBle.initBleByJs", "args": [{"onBleStateChange": "onBleStateChange",
        "onStateChange": "onStateChange", "onServicesDiscovered": "onServicesDiscovered", "onCharacteristicRead": "onCharacteristicRead",
        "onCharacteristicChanged": "onCharacteristicChanged", "onCharacteristicWrite": "onCharacteristicWrite", "onError": "onError"}]}""")

    /**
     * extra is spliced in verbatim after the two UUIDs, so it must begin with a comma, as in
     * ,"callback": "read".
     */
    private fun options(service: String, characteristic: String, extra: String = "") =
        org.json.JSONObject("""{"serviceUUID": "${uuid(service)}", "characteristicUUID": "${uuid(characteristic)}" $extra}""")

    /** Thermo (fff0: fff1 read+notify, fff2 read+write) and Scale (181d: 2a9d read+indicate), both connected. */
    private fun connectBoth() {
        // Thermo connects before Scale, and that is the order getServicesByJs lists them in.
        init()
        device("Thermo", THERMO, """{"${uuid("fff0")}": {"${uuid("fff1")}": "read,notify", "${uuid("fff2")}": "read,write"}}""")
        device("Scale", SCALE, """{"${uuid("181d")}": {"${uuid("2a9d")}": "read,indicate"}}""")
        host.perform("""{"call": "bsfBle.connectByJs", "args": [{"address": "$THERMO"}]}""")
        host.perform("""{"call": "bsfBle.connectByJs", "args": [{"address": "$SCALE"}]}""")
        // Discovery and link events from setup are dropped so that tests compare only their own
        // output.
        out.clear()
    }

    @Test
    fun initBleReportsTheAdapterTurningOffAndOn() {
        init()
        assertEquals(true, call("isBleEnableByJs"))
        host.perform("""{"device": {"kind": "adapter", "enabled": false}}""")
        assertEquals(false, call("isBleEnableByJs"))
        host.perform("""{"device": {"kind": "adapter", "enabled": true}}""")
        // The first emitted line is left out of the comparison. Turning the adapter off and then
        // on each raises onBleStateChange, and the check in between reads false.
        assertEquals(listOf("onBleStateChange: [false]", "bsfBle.isBleEnableByJs => false", "onBleStateChange: [true]"), out.drop(1))
    }

    @Test
    fun startScanFiltersByServiceAndHearsDevicesUntilStopped() {
        // Both devices exist before the scan starts, and only Scale offers 181d.
        device("Thermo", THERMO, """{"${uuid("fff0")}": {"${uuid("fff1")}": "read"}}""")
        device("Scale", SCALE, """{"${uuid("181d")}": {"${uuid("2a9d")}": "read"}}""")
        // Only devices offering service 181d are reported to found.
        host.perform("""{"call": "bsfBle.startScanByJs", "args": [{"onDeviceScaned": "found", "serviceUUIDs": ["${uuid("181d")}"]}]}""")
        // Lamp appears during the scan and matches the filter. Fan offers only fff0 and is
        // skipped.
        device("Lamp", "C0:FF:EE:00:00:03", """{"${uuid("181d")}": {"${uuid("2a9e")}": "write"}}""")
        device("Fan", "C0:FF:EE:00:00:04", """{"${uuid("fff0")}": {"${uuid("fff1")}": "write"}}""")
        call("stopScanByJs")
        // Bulb appears after stopScanByJs, so it is not reported.
        device("Bulb", "C0:FF:EE:00:00:05", """{"${uuid("181d")}": {"${uuid("2a9e")}": "write"}}""")
        assertEquals(listOf("found: [{\"name\":\"Scale\",\"address\":\"$SCALE\"}]", "found: [{\"name\":\"Lamp\",\"address\":\"C0:FF:EE:00:00:03\"}]"), out)
    }

    @Test
    fun connectAndDisconnectReportTheLink() {
        init()
        device("Thermo", THERMO, """{"${uuid("fff0")}": {"${uuid("fff1")}": "read"}}""")
        // Connecting reports the discovered services, then link state 2.
        host.perform("""{"call": "bsfBle.connectByJs", "args": [{"address": "$THERMO"}]}""")
        call("disconnectByJs", THERMO)
        // The second disconnect finds no link, so it reports an error instead of a state change.
        call("disconnectByJs", THERMO)
        assertEquals(listOf("onServicesDiscovered: []", "onStateChange: [\"$THERMO\",2]", "onStateChange: [\"$THERMO\",0]",
            "onError: [\"$THERMO is not connected\"]"), out)
    }

    @Test
    fun getServicesListsEachDevicesServicesAndCharacteristics() {
        connectBoth()
        // Properties are GATT bit flags added together: read 2 + notify 16 = 18, read 2 + write 8
        // = 10, and read 2 + indicate 32 = 34. Devices appear in connection order, each with its
        // one service.
        assertEquals("[{\"deviceId\":\"$THERMO\",\"uuid\":\"${uuid("fff0")}\",\"characteristics\":[{\"uuid\":\"${uuid("fff1")}\",\"properties\":18}," +
            "{\"uuid\":\"${uuid("fff2")}\",\"properties\":10}]},{\"deviceId\":\"$SCALE\",\"uuid\":\"${uuid("181d")}\",\"characteristics\":" +
            "[{\"uuid\":\"${uuid("2a9d")}\",\"properties\":34}]}]", io.dcloud.uts.JSON.stringify(call("getServicesByJs")))
    }

    @Test
    fun writeDataReachesTheCharacteristicOrReportsAMissingOne() {
        connectBoth()
        // 255 is written as the signed byte -1.
        call("writeDataByJs", options("fff0", "fff2").put("data", JSONArray("[1, 2, 255]")))
        // No connected device offers 2a9e under 181d, so only onError follows.
        call("writeDataByJs", options("181d", "2a9e").put("data", JSONArray("[9]")))
        // Reads the value held by the Thermo peripheral's own GATT characteristic, without going
        // through the module.
        val written = Devices.all.getValue(THERMO).gatt!!.getService(UUID.fromString(uuid("fff0"))).getCharacteristic(UUID.fromString(uuid("fff2"))).value
        assertArrayEquals(byteArrayOf(1, 2, -1), written)
        assertEquals(listOf("onCharacteristicWrite: [{\"deviceId\":\"$THERMO\",\"characteristicUUID\":\"${uuid("fff2")}\",\"status\":0}]",
            "onError: [\"no connected device offers ${uuid("2a9e")} of ${uuid("181d")}\"]"), out)
    }

    @Test
    fun readDataGivesTheDevicesValueAsHex() {
        connectBoth()
        // Bytes 2, 100 and 25 give the hex pairs 02, 64 and 19.
        value(SCALE, "2a9d", "[2, 100, 25]")
        call("readDataByJs", options("181d", "2a9d", ""","callback": "read""""))
        // The call's own callback gets the lowercase hex string first, and the
        // onCharacteristicRead event then carries the raw bytes.
        assertEquals(listOf("read: [\"026419\"]", "onCharacteristicRead: [{\"deviceId\":\"$SCALE\",\"characteristicUUID\":\"${uuid("2a9d")}\",\"status\":0,\"data\":[2,100,25]}]"), out)
    }

    @Test
    fun notificationsArriveAsHexUntilClosed() {
        connectBoth()
        call("openNotificationByJs", options("fff0", "fff1", ""","callback": "thermo""""))
        call("openNotificationByJs", options("181d", "2a9d", ""","callback": "scale""""))
        // 36 and 7 give 2407. -2 is the byte 0xFE and reads fe.
        value(THERMO, "fff1", "[36, 7]")
        value(SCALE, "2a9d", "[-2]")
        // After closing, Thermo's next value raises neither its callback nor
        // onCharacteristicChanged, so the last line is still Scale's.
        call("closeNotificationByJs", options("fff0", "fff1", ""","callback": "thermo""""))
        value(THERMO, "fff1", "[37]")
        assertEquals(listOf("thermo: [\"2407\"]", "scale: [\"fe\"]"), out.filter { !it.startsWith("onCharacteristicChanged") })
        assertEquals("onCharacteristicChanged: [{\"deviceId\":\"$SCALE\",\"characteristicUUID\":\"${uuid("2a9d")}\",\"data\":[-2]}]", out.last())
    }

    @Test
    fun getConnectedDevicesFiltersByService() {
        connectBoth()
        call("disconnectByJs", THERMO)
        // Thermo is disconnected, so only Scale is listed even though fff0 is asked for too.
        assertEquals("[{\"name\":\"Scale\",\"address\":\"$SCALE\"}]", io.dcloud.uts.JSON.stringify(call("getConnectedDevicesByJs", JSONArray(listOf(uuid("fff0"), uuid("181d"))))))
        assertEquals(true, call("isConnectedByJs", SCALE, uuid("181d")))
        // isConnectedByJs needs both a live link and the named service. Scale lacks fff0, and
        // Thermo has no link.
        assertEquals(false, call("isConnectedByJs", SCALE, uuid("fff0")))
        assertEquals(false, call("isConnectedByJs", THERMO, uuid("fff0")))
    }

    @Test
    fun aLinkThatTheDeviceDropsIsNoLongerCounted() {
        connectBoth()
        // The peripheral ends the link itself; no disconnect call is made.
        host.perform("""{"device": {"kind": "peripheral", "address": "$SCALE", "drop": true}}""")
        assertEquals("[]", io.dcloud.uts.JSON.stringify(call("getConnectedDevicesByJs", JSONArray(listOf(uuid("181d"))))))
        assertEquals(false, call("isConnectedByJs", SCALE, uuid("181d")))
    }

    @Test
    fun permissionCallsCheckAndRequestTheBluetoothAndLocationSets() {
        val permit = org.json.JSONObject("""{"onPermit": "onPermit", "onRefuse": "onRefuse"}""")
        // Nothing is granted yet.
        assertEquals(false, call("checkPermissionByJs"))
        call("requestPermissionByJs", permit)
        // Answers the pending request. One permission of the set is denied, so onRefuse fires.
        host.perform("""{"permissions": {"grant": ["android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"], "deny": ["android.permission.BLUETOOTH_ADVERTISE"]}}""")
        call("requestBluetoothPermissionByJs", permit)
        // Granting the remaining Bluetooth permission answers this request with onPermit, and the
        // Bluetooth check below then reads true.
        host.perform("""{"permissions": {"grant": ["android.permission.BLUETOOTH_ADVERTISE"]}}""")
        assertEquals(true, call("checkBluetoothPermissionByJs"))
        // The location permissions are checked separately and are still ungranted.
        assertEquals(false, call("checkLocationPermissionByJs"))
        call("requestLocationPermissionByJs", permit)
        host.perform("""{"permissions": {"grant": ["android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"]}}""")
        assertEquals(true, call("checkLocationPermissionByJs"))
        // Filtering on the on prefix keeps only the permit and refuse callbacks.
        assertEquals(listOf("onRefuse: []", "onPermit: []", "onPermit: []"), out.filter { it.startsWith("on") })
    }

    companion object {
        const val THERMO = "C0:FF:EE:00:00:01"
        const val SCALE = "C0:FF:EE:00:00:02"
    }
}
