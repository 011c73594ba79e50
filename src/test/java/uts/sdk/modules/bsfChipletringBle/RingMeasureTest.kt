/*
 * Tests the ring's measurements: heart rate, blood oxygen, temperature, blood pressure and ECG,
 * along with the byte helpers for little-endian numbers and ECG packets. Each measurement starts
 * with named callbacks, then the simulated clock is advanced with idle, and output is compared
 * with the values set in start. A ring marked not worn makes each measurement fail at once with
 * its own error code.
 */
package uts.sdk.modules.bsfChipletringBle

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RingMeasureTest {
    private val r = RingHost()

    @Before
    fun start() = r.start(state = """, "heartRate": 64, "hrv": 52, "stress": 21, "oxygen": 96, "temperature": 36.8, "systolic": 142, "diastolic": 91""")

    private fun options(vararg names: String) = names.joinToString(", ", "{", "}") { "\"$it\": \"$it\"" }

    @Test
    fun heartRateIsMeasuredOrStopped() {
        val heart = options("onProgress", "onResultData", "onWaveformData", "onRriData", "onError", "onSuccess", "onStop")
        // Mode 0 for 2 seconds reports progress 50 and 100, then RR intervals, then heart rate,
        // HRV, stress and temperature, and then success.
        r.call("getHeartRotaByJs", "0, 2, $heart")
        r.idle(2000)
        assertEquals(listOf("onProgress: [50]", "onProgress: [100]", "onRriData: [0,4,\"937,950,924,937\"]", "onResultData: [64,52,21,3680]", "onSuccess: []"), r.take())
        // Mode 1 streams waveform lines; after one of ten seconds the stop yields stopHeart and
        // onStop, with no result.
        r.call("getHeartRotaByJs", "1, 10, $heart")
        r.idle(1000)
        r.call("stopHeartByJs")
        r.idle(10000)
        val out = r.take()
        assertEquals(listOf("onProgress: [10]", "stopHeart: [0]", "onStop: []"), out.filterNot { it.startsWith("onWaveformData: [0,25,\"2048,2259,") })
        r.device(""""worn": false""")
        r.call("getHeartRotaByJs", "0, 10, $heart")
        // When the ring is not worn, the heart measurement fails with code 1.
        assertEquals(listOf("onError: [1]"), r.take())
    }

    @Test
    fun bloodOxygenIsMeasuredOrStopped() {
        val q2 = options("onProgress", "onResultData", "onWaveformData", "onError", "onSuccess")
        r.call("getHeartQ2ByJs", "0, $q2")
        r.idle(10000)
        // The oxygen result holds heart rate, oxygen and temperature.
        assertEquals(listOf("onResultData: [64,96,3680]", "onSuccess: []"), r.take().takeLast(2))
        r.call("getHeartQ2ByJs", "0, $q2")
        // When stopped at once, the second run prints only the stop reply, even after ten seconds.
        r.call("stopQ2ByJs")
        r.idle(10000)
        assertEquals(listOf("stopQ2: [0]"), r.take())
    }

    @Test
    fun temperatureRisesToItsResult() {
        r.call("readTempByJs", options("onTesting", "onResultData", "onError"))
        r.idle(5000)
        r.device(""""worn": false""")
        r.call("readTempByJs", options("onTesting", "onResultData", "onError"))
        // The reading rises by 20 each second from 3600 to 3680 and then gives the result. When
        // not worn, the error code is 2.
        assertEquals(listOf("onTesting: [3600]", "onTesting: [3620]", "onTesting: [3640]", "onTesting: [3660]", "onTesting: [3680]",
            "onResultData: [3680]", "onError: [2]"), r.take())
    }

    @Test
    fun littleEndianNumbersAndEcgSamples() {
        // Little-endian: 52 + 18 × 256 = 4660.
        assertEquals(4660, r.call("toIntByJs", "[52, 18]"))
        // A 226-byte packet yields its bytes 14 to 173, which is 160 samples. One byte fewer makes
        // the call throw a UTSError.
        assertEquals((14 until 174).toList(), r.call("parseECGDataByJs", (0 until 226).joinToString(",", "[", "]")))
        r.call("parseECGDataByJs", (0 until 225).joinToString(",", "[", "]"))
        assertEquals("bsfChipletringBle.parseECGDataByJs threw: io.dcloud.uts.UTSError: 数据包长度不足", r.take().last())
    }

    @Test
    fun bloodPressureWavesAndResult() {
        r.call("getBPwaveDataByJs", "1, 1, 0, 1")
        r.idle(1000)
        val wave = r.take().single()
        // The single wave line starts with status 0 and 50 samples.
        assertTrue(wave, wave.startsWith("BPwaveformData: [0,50,\"2048,2259,"))
        r.call("getRealTimeBPByJs", "2, 0, 1, ${options("onProgress", "onResultData", "onBpResult")}")
        r.idle(2000)
        // The second run is stopped at once, so only its stop reply shows. The result 142/91 is
        // the systolic and diastolic set in start.
        r.call("getRealTimeBPByJs", "5, 0, 1, ${options("onProgress", "onResultData", "onBpResult")}")
        r.call("stopRealTimeBPByJs")
        r.idle(5000)
        assertEquals(listOf("onProgress: [50]", "onProgress: [100]", "onResultData: [\"142/91\"]", "stopRealTimeBP: [0]"),
            r.take().filterNot { it.startsWith("onBpResult") })
    }

    @Test
    fun ecgPageAndSamplesUntilStopped() {
        r.call("startECGActivityByJs")
        r.call("startElecByJs", options("onResultData", "onError"))
        r.idle(1000)
        r.call("stopElecByJs")
        r.device(""""worn": false""")
        r.call("startElecByJs", options("onResultData", "onError"))
        val out = r.take()
        // Opening the ECG page starts an activity with action com.lm.sdk.ECG.
        assertEquals("startActivity: {\"action\":\"com.lm.sdk.ECG\",\"data\":null}", out[0])
        assertTrue(out[1], out[1].startsWith("onResultData: [[-80,12,-80,12,-80,12,-80,12,-80,12,-80,12,-44,6,"))
        // Stopping prints getECG with a status list, and a new start when not worn fails with code
        // 3.
        assertEquals(listOf("getECG: [\"[0, 2, 0]\"]", "onError: [3]"), out.drop(3))
    }
}
