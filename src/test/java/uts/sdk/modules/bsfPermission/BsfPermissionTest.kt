/*
 * Tests the permission module's check and request functions through the example Host. Simple names
 * such as location or camera map to Android permission strings, and raw strings are used when
 * isCustom is true. Requests report grant, refusal, or refusal with no further asking through
 * named callbacks. Permission outcomes are simulated with host.perform, and every printed line
 * lands in out, which the tests compare in order.
 */
package uts.sdk.modules.bsfPermission

import examples.Host
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BsfPermissionTest {
    private val out = ArrayList<String>()
    private val host = Host { out.add(it) }

    @Before
    fun start() = host.start()

    /**
     * The options object is passed as the only element of a JSON array.
     */
    private fun check(options: String) = host.call("bsfPermission.checkPermissionByJs", org.json.JSONArray("[$options]"))

    @Test
    fun checkPermissionMapsSimpleNamesOrTakesRawOnes() {
        // location maps to both fine and coarse location, so the check stays false until both are
        // granted.
        assertEquals(false, check("""{"permissions": ["location"]}"""))
        host.perform("""{"permissions": {"grant": ["android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"]}}""")
        assertEquals(true, check("""{"permissions": ["location"]}"""))
        assertEquals(true, check("""{"permissions": ["android.permission.ACCESS_FINE_LOCATION"], "isCustom": true}"""))
        // One ungranted name in the list makes the whole check false.
        assertEquals(false, check("""{"permissions": ["location", "camera"]}"""))
    }

    @Test
    fun checkPermissionRefusesAnEmptyListAndAnUnknownName() {
        host.perform("""{"permissions": {"grant": ["android.permission.CAMERA"]}}""")
        // An empty list checks false rather than true, and an unknown name makes the check false
        // even while camera is granted.
        assertEquals(false, check("""{"permissions": []}"""))
        assertEquals(false, check("""{"permissions": ["camera", "teleport"]}"""))
    }

    /**
     * The call JSON is built by hand; extra must end with a comma because the callback fields
     * follow it.
     */
    private fun request(permissions: String, extra: String = "") = host.perform(
        """{"call": "bsfPermission.requestPermissionByJs", "args": [{"permissions": $permissions, $extra
        "onPermit": "onPermit", "onRefuse": "onRefuse", "onRefuseAndNotAsk": "onRefuseAndNotAsk", "onError": "onError"}]}"""
    )

    @Test
    fun requestPermissionReportsGrantAndRefusal() {
        // Each request first prints the Android permission it asks for. Then grant gives onPermit,
        // deny gives onRefuse, and denyAlways gives onRefuseAndNotAsk.
        request("""["camera"]""")
        host.perform("""{"permissions": {"grant": ["android.permission.CAMERA"]}}""")
        request("""["microphone"]""")
        host.perform("""{"permissions": {"deny": ["android.permission.RECORD_AUDIO"]}}""")
        request("""["contacts_read"]""")
        host.perform("""{"permissions": {"denyAlways": ["android.permission.READ_CONTACTS"]}}""")
        // Camera is already granted, so onPermit comes with no new requestPermissions line.
        request("""["camera"]""")
        assertEquals(
            listOf("requestPermissions: [\"android.permission.CAMERA\"]", "onPermit: []",
                "requestPermissions: [\"android.permission.RECORD_AUDIO\"]", "onRefuse: []",
                "requestPermissions: [\"android.permission.READ_CONTACTS\"]", "onRefuseAndNotAsk: []", "onPermit: []"),
            out
        )
    }

    @Test
    fun requestPermissionWithModalListsDeniedGroupsAndOpensSettings() {
        // With showModal, the denied groups are listed in a dialog after the refusal.
        request("""["location", "sms_read", "sms_send"]""", """"showModal": true,""")
        host.perform("""{"permissions": {"grant": ["android.permission.SEND_SMS"], "deny": ["android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"], "denyAlways": ["android.permission.READ_SMS"]}}""")
        host.perform("""{"dialog": "positive"}""")
        // A partial grant is one refusal.
        assertEquals(listOf("onRefuseAndNotAsk: []"), out.filter { it.startsWith("onRefuse") })
        assertEquals("onRefuseAndNotAsk: []", out[1])
        // The dialog lists the location and SMS-read groups that were denied, but not SMS send,
        // which was granted.
        assertEquals(
            "dialog: {\"title\":\"权限说明\",\"message\":\"需要以下权限才能正常使用功能：\\n\\n需要位置权限以获取您的位置信息\\n需要短信读取权限以读取短信\\n\\n您已选择不再询问，请在系统设置中手动开启权限。\"}",
            out[2]
        )
        // Confirming the dialog opens the app's details settings for the test package.
        assertEquals("startActivity: {\"action\":\"android.settings.APPLICATION_DETAILS_SETTINGS\",\"data\":\"package:org.robolectric.default\"}", out[3])
    }

    @Test
    fun requestPermissionReportsAThrownRequestAsError() {
        // Without an activity the request throws, and the exception's class name is reported
        // through onError.
        host.perform("""{"activity": false}""")
        request("""["camera"]""")
        assertEquals(listOf("onError: [\"java.lang.NullPointerException\"]"), out)
    }
}
