/*
 * Covers the link side of the ring module: the foreground notification that comes with a
 * connection, scanning, connect and disconnect events, and the Bluetooth and location permission
 * checks. Tests drive the host through RingHost, then read the printed callbacks with take or read
 * Android state through Robolectric shadows.
 */
package uts.sdk.modules.bsfChipletringBle

import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RingLinkTest {
    private val r = RingHost()

    @Test
    fun appHookProxyReadiesTheLibraryAndItsNotification() {
        // The host is started first so that the notification permission can be granted before
        // RingHost.start connects.
        r.host.start()
        r.host.perform("""{"permissions": {"grant": ["android.permission.POST_NOTIFICATIONS"]}}""")
        r.start()
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // Connecting posts exactly one notification, whose title is checked.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("自己想要展示在app前台服务里的内容", shadowOf(notification).contentTitle)
        r.call("disconnectBLEByJs", "\"$MAC\"")
        // Disconnecting removes the notification.
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun scanReportsEachRingsInfoUntilStopped() {
        r.start(connect = false, state = """, "battery": 76, "charging": 1, "firmware": "1.0.2"""")
        r.call("startLeScanByJs", """{"onLeScan": "onLeScan"}""")
        // A ring that appears while scanning is reported with its own name, battery and RSSI.
        // Fields it does not set fall back to defaults such as software version 1.0.0 and hardware
        // H1.0.
        r.host.perform("""{"device": {"kind": "ring", "mac": "C0:11:22:33:44:66", "name": "LM Ring B2", "battery": 15, "rssi": -82}}""")
        r.call("stopLeScanByJs")
        // This ring appears after the scan is stopped, so it prints nothing.
        r.host.perform("""{"device": {"kind": "ring", "mac": "C0:11:22:33:44:77"}}""")
        assertEquals(listOf(
            """onLeScan: [{"name":"LM Ring A1","rssi":-60,"address":"C0:11:22:33:44:55","battery":76,"hidDevice":"01","hardwareVersion":"H1.0","softwareVersion":"1.0.2","chargingIndicator":1,"bindingIndicatorBit":0,"communicationProtocolVersion":1,"systemBind":null},-60]""",
            """onLeScan: [{"name":"LM Ring B2","rssi":-82,"address":"C0:11:22:33:44:66","battery":15,"hidDevice":"01","hardwareVersion":"H1.0","softwareVersion":"1.0.0","chargingIndicator":0,"bindingIndicatorBit":0,"communicationProtocolVersion":1,"systemBind":null},-82]"""),
            r.take())
    }

    @Test
    fun connectionEventsReachTheInitCallbacksUntilDestroyed() {
        r.start(connect = false)
        assertEquals(false, r.call("isDeviceConnectedByJs"))
        // Without a connection, syncTime produces an lm.UNKNOWN_COMMAND broadcast instead of a
        // reply.
        r.call("syncTimeByJs")
        // No device exists at this address: after ten seconds the connect ends with timeOut and
        // failure code 133.
        r.call("connectLockByBLEByJs", "\"C0:11:22:33:44:99\"")
        r.idle(10000)
        assertEquals(listOf("bsfChipletringBle.isDeviceConnectedByJs => false", "broadcast: lm.UNKNOWN_COMMAND", "lmBleConnecting: [1]", "timeOut: []", "lmBleConnectionFailed: [133,\"\"]"), r.take())
        r.call("connectLockByBLEByJs", "\"$MAC\"")
        // take drops result lines that end in "=> true", so only the false results appear in the
        // expected lists.
        assertEquals(true, r.call("isDeviceConnectedByJs"))
        r.call("disconnectBLEByJs", "\"$MAC\"")
        assertEquals(false, r.call("isDeviceConnectedByJs"))
        // After destroy, a new connect and a dropped link print nothing to the init callbacks.
        r.call("destorySdkByJs")
        r.call("connectLockByBLEByJs", "\"$MAC\"")
        r.device(""""drop": true""")
        assertEquals(listOf("lmBleConnecting: [1]", "lmBleConnectionSucceeded: [2]",
            "lmBleConnectionFailed: [0,\"\"]", "bsfChipletringBle.isDeviceConnectedByJs => false"), r.take())
    }

    @Test
    fun permissionCallsCheckAndRequestBluetoothAndLocation() {
        r.start(connect = false)
        assertEquals(false, r.call("checkBluetoothPermissionByJs"))
        r.call("requestBluetoothPermissionByJs", """{"onPermit": "onPermit", "onRefuse": "onRefuse"}""")
        // Granting the three Bluetooth permissions answers the pending request with onPermit.
        r.host.perform("""{"permissions": {"grant": ["android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_ADVERTISE"]}}""")
        assertEquals(true, r.call("checkBluetoothPermissionByJs"))
        r.call("requestLocationPermissionByJs", """{"onPermit": "onPermit", "onRefuse": "onRefuse"}""")
        // Fine location granted with coarse denied makes both the request and the check fail, so
        // location needs both.
        r.host.perform("""{"permissions": {"grant": ["android.permission.ACCESS_FINE_LOCATION"], "deny": ["android.permission.ACCESS_COARSE_LOCATION"]}}""")
        assertEquals(false, r.call("checkLocationPermissionByJs"))
        assertEquals(listOf("onPermit: []", "onRefuse: []"), r.take().filter { it.startsWith("on") })
    }
}
