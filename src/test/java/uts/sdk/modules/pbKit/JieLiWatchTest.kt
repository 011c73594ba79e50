/*
 * Tests pbKit's watch theme, background, notification and OTA functions against two simulated
 * device kinds: a classic band that stores uploads by tag, and a watch that keeps files by path
 * and has to authenticate. Each test grants Bluetooth permissions, initialises the SDK, and
 * connects through a scan followed by a connect, with waits that advance the simulated clock.
 * Results are read from out by callback name. The After step turns OTA off and disconnects, so the
 * next test starts without a link.
 */
package uts.sdk.modules.pbKit

import android.graphics.BitmapFactory
import com.peldevan.powerband.util.BitmapUtil
import examples.Host
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Band
import standin.Devices
import standin.JLWatch
import java.io.File
import kotlin.io.path.createTempDirectory

/** Watch themes on a classic band, and the JieLi watch: K22's watch branch, K26-K29. */
@RunWith(RobolectricTestRunner::class)
class JieLiWatchTest {
    private val out = ArrayList<String>()
    private val host = Host { out.add(it) }
    /**
     * A dial file shared by the theme tests, with its path relative to the working directory.
     */
    private val dial = File("examples/files/dial.bin")

    @Before
    fun start() {
        host.start()
        host.perform("""{"permissions": {"grant": ["android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"]}}""")
        run("initBandSdkByJs", "init")
    }

    /** PbManager outlives a test: leave it without OTA and without a link. */
    @After
    fun stop() {
        run("deInitOTAByJs", "deInit")
        run("disconnectDeviceByJs", "bye")
    }

    /**
     * JSONArray(args) keeps numbers as numbers and strings as strings in the call.
     */
    private fun run(function: String, vararg args: Any) =
        host.perform(JSONObject().put("call", "pbKit.$function").put("args", JSONArray(args)).toString())

    private fun wait(ms: Int) = host.perform("""{"wait": $ms}""")

    /**
     * Finds the last line printed under the given name and parses its arguments; returns null if
     * there is none.
     */
    private fun said(name: String) = out.lastOrNull { it.startsWith("$name: ") }?.let { JSONArray(it.substringAfter(": ")) }

    /**
     * The named callback must have printed already, or !! throws.
     */
    private fun message(name: String) = said(name)!!.getJSONObject(0).getString("responseMessage")

    /** Sets up a band or a watch, scans and connects to it, and readies watch themes. */
    private fun <T : Band> connect(kind: String, fields: String = "", mac: String = "E8:01:02:03:04:05"): T {
        host.perform("""{"device": {"kind": "$kind", "mac": "$mac" $fields}}""")
        run("scanBleDeviveByJs", 1, "scan")
        // The scan takes about one second, so 1100 ms lets it finish before the connect.
        wait(1100)
        run("connectDeviceByJs", mac, "connect")
        wait(100)
        run("getSupportedFeaturesByJs", "features")
        @Suppress("UNCHECKED_CAST")
        return Devices.all[mac] as T
    }

    /**
     * datePosition, contentTop, contentBottom and color come back, in that order, as the band's
     * screenParam [1,20,200,3].
     */
    private fun background(path: String) = JSONObject().put("imagePath", path).put("datePosition", 1).put("contentTop", 20)
        .put("contentBottom", 200).put("color", 3).toString()

    @Test
    fun k26ClassicBandTakesTheDialByTaggedPackets() {
        val band = connect<Band>("band")
        run("addNewWatchThemeByJs", dial.path, "progress", "theme")
        // 3.5 simulated seconds let all packets go before the upload is compared with the file.
        wait(3500)
        assertArrayEquals(dial.readBytes(), band.uploads["theme"]!!.toByteArray())
        assertEquals(true, band.state.getJSONObject("theme").getBoolean("ended"))
        assertEquals(100, said("progress")!!.getInt(0))
        assertEquals("Success", message("theme"))
    }

    @Test
    fun k27ClassicBandTakesTheBackgroundAsRgb565AfterItsParameters() {
        val band = connect<Band>("band")
        run("addWatchBackgroundByJs", background("examples/files/background.png"), "progress", "bg")
        wait(4000)
        val image = band.uploads["background"]!!.toByteArray()
        // The image is 40 × 30 pixels at 2 bytes each, which is 2400 bytes.
        assertEquals(40 * 30 * 2, image.size)
        // The top half is #1E6FD9: RGB565 0x1B7B, low byte first; the bottom half #F2B705: 0xF5A0.
        assertEquals(listOf(0x7B, 0x1B, 0xA0, 0xF5), listOf(image[0], image[1], image[image.size - 2], image[image.size - 1]).map { it.toInt() and 0xFF })
        assertEquals(JSONArray("[1,20,200,3]").toString(), band.state.getJSONArray("screenParam").toString())
        assertEquals(true, band.state.getJSONObject("background").getBoolean("ended"))
        assertEquals(100, said("progress")!!.getInt(0))
        assertEquals("Success", message("bg"))
        // Another picture under the same file name is the one sent.
        val picked = File(createTempDirectory().toFile(), "background.png").apply { writeBytes(File("examples/files/photo.jpg").readBytes()) }
        run("addWatchBackgroundByJs", background(picked.path), "progress", "bg")
        wait(4000)
        // The expected bytes come from the same BitmapUtil conversion applied to the decoded
        // picture.
        assertArrayEquals(BitmapUtil.bitmap2RGB565(BitmapFactory.decodeFile(picked.path)), band.uploads["background"]!!.toByteArray())
    }

    @Test
    fun themesRefuseAWrongExtensionAndAMissingFile() {
        connect<Band>("band")
        // An existing file of the wrong kind gives "Invalid file format"; a correctly named file
        // that is absent gives "File not found".
        run("addNewWatchThemeByJs", "examples/files/photo.jpg", "progress", "theme")
        assertEquals("Invalid file format", message("theme"))
        run("addNewWatchThemeByJs", "examples/files/missing.bin", "progress", "theme")
        assertEquals("File not found", message("theme"))
        run("addWatchBackgroundByJs", background("examples/files/dial.bin"), "progress", "bg")
        assertEquals("Invalid file format", message("bg"))
        run("addWatchBackgroundByJs", background("examples/files/missing.png"), "progress", "bg")
        assertEquals("File not found", message("bg"))
    }

    @Test
    fun k29AWatchIsReportedConnectedOnlyAfterAuthentication() {
        // The config is requested before any connection and is reported as Failed.
        run("getBasicConfigByJs", "config")
        // A watch that is not genuine never authenticates, so no connect callback is printed.
        connect<JLWatch>("jlwatch", """, "genuine": false""", "D4:66:77:88:99:AA")
        assertNull(said("connect"))
        assertEquals("Failed", message("config"))
        // The failed watch is dropped before a genuine one is connected at the default address.
        run("disconnectDeviceByJs", "bye")
        wait(100)
        connect<JLWatch>("jlwatch")
        assertEquals("Connect Success", message("connect"))
        assertEquals(true, host.call("pbKit.isJieLiWatchByJs", JSONArray()))
    }

    @Test
    fun k22ANotificationReachesTheWatch() {
        val watch = connect<JLWatch>("jlwatch")
        // The notification's type arrives on the watch as its flag field.
        run("sendNotificationByJs", """{"title":"Anna","content":"Lunch at one?","type":2}""")
        val received = watch.state.getJSONArray("watchNotifications").getJSONObject(0)
        assertEquals(listOf("Anna", "Lunch at one?", 2), listOf(received.get("title"), received.get("content"), received.get("flag")))
    }

    @Test
    fun k26TheWatchKeepsTheDialFileAndShowsIt() {
        val watch = connect<JLWatch>("jlwatch")
        run("addNewWatchThemeByJs", dial.path, "progress", "theme")
        // The dial is stored at /WATCH6 and also becomes the watch's current dial.
        assertArrayEquals(dial.readBytes(), watch.files["/WATCH6"])
        assertEquals("/WATCH6", watch.state.getString("dial"))
        assertEquals(100, said("progress")!!.getInt(0))
        assertEquals("Success", message("theme"))
    }

    @Test
    fun k27TheWatchTakesTheCroppedConvertedBackground() {
        // The dial size of 24 × 28 sets the size of the converted background.
        val watch = connect<JLWatch>("jlwatch", """, "dialWidth": 24, "dialHeight": 28""")
        run("addWatchBackgroundByJs", background("examples/files/photo.jpg"), "progress", "bg")
        wait(2500)
        // Format 2 (sdk type 9 with dial expand info): a header, then RGB565 and alpha for each of 24x28 pixels.
        val file = watch.files["/BGP_W005"]!!
        // The header is format 2, then width 24 and height 28, each as two little-endian bytes.
        assertEquals(listOf(2, 24, 0, 28, 0), file.take(5).map { it.toInt() })
        // 5 + 24 × 28 × 3 = 2021: the header plus 3 bytes per pixel.
        assertEquals(5 + 24 * 28 * 3, file.size)
        assertEquals(listOf("/WATCH5", "/BGP_W005"), listOf(watch.state.getString("dial"), watch.state.getString("watchBackground")))
        assertEquals("Success", message("bg"))
    }

    @Test
    fun k28OtaSendsTheFirmwareWithProgressTo100() {
        val watch = connect<JLWatch>("jlwatch")
        run("initOTAByJs", "initOTA")
        wait(100)
        // responseCode 1 means OTA is ready.
        assertEquals(1, said("initOTA")!!.getJSONObject(0).getInt("responseCode"))
        run("startOtaByJs", "", "ota")
        // An empty path reports status 0, progress 0 and sends nothing.
        assertEquals("[0,0,\"\"]", said("ota").toString())
        val firmware = File("examples/files/firmware.ufw")
        run("startOtaByJs", firmware.path, "ota")
        wait(500)
        // The line before the last shows progress 100 with status 0, and the final line's status 1
        // marks completion.
        assertEquals("[0,100,\"\"]", out[out.size - 2].substringAfter(": "))
        assertEquals("[1,100,\"\"]", said("ota").toString())
        assertArrayEquals(firmware.readBytes(), watch.firmware)
    }

    @Test
    fun otaFailsWhenTheWatchDoesNotTakeFirmware() {
        connect<JLWatch>("jlwatch", """, "otaReady": false""")
        run("initOTAByJs", "initOTA")
        wait(100)
        // With otaReady false, init reports responseCode 0, and a later start reports status 2.
        assertEquals(0, said("initOTA")!!.getJSONObject(0).getInt("responseCode"))
        run("startOtaByJs", "examples/files/firmware.ufw", "ota")
        wait(100)
        assertEquals(2, said("ota")!!.getInt(0))
    }

    @Test
    fun initOtaFailsOnABandWithoutTheJieLiService() {
        connect<Band>("band")
        run("initOTAByJs", "initOTA")
        // The band lacks the service that OTA needs, so init reports failure by message.
        assertEquals("Init OTA SDK failed", message("initOTA"))
    }
}
