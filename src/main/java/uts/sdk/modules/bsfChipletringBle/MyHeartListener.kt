/*
 * Relays heart-measurement events from the SDK listener to the matching lambdas in HeartOptions,
 * converting Int and Byte arguments to UTSNumber for the JS side. Each handler logs its arguments
 * first, then invokes the callback through safe calls. A null options object or an unset lambda
 * therefore quietly drops the event. Apart from the options reference, the listener keeps no
 * state.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.IHeartListener
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

/**
 * 实现 IHeartListener 接口,将心率回调转发给 HeartOptions 中的回调
 */
internal open class MyHeartListener(heartOptions: HeartOptions) : IHeartListener {
  /**
   * Open and nullable; assigned only in init.
   */
  open var heartOptions: HeartOptions? = null

  init {
    this.heartOptions = heartOptions
  }

  /**
   * 测量进度回调
   */
  override fun progress(progress: Int) {
    console.log("Progress: " + progress)
    heartOptions?.onProgress?.invoke(UTSNumber.from(progress))
  }

  /**
   * 测量结果回调
   */
  override fun resultData(heartRate: Int, heartRateVariability: Int, pressure: Int, temperature: Int) {
    console.log("Result data: " + heartRate + ", " + heartRateVariability + ", " + pressure + ", " + temperature)
    // Arguments keep SDK order: heart rate, variability, pressure, temperature, with no scaling.
    heartOptions?.onResultData?.invoke(UTSNumber.from(heartRate), UTSNumber.from(heartRateVariability), UTSNumber.from(pressure), UTSNumber.from(temperature))
  }

  /**
   * 波形数据回调,seq 和 number 按无符号字节传出
   */
  override fun waveformData(seq: Byte, number: Byte, waveData: String) {
    console.log("Waveform data: " + seq + ", " + number + ", " + waveData)
    // toUByte keeps values in 0..255. A signed byte of -1 is reported as 255, and -128 as 128.
    heartOptions?.onWaveformData?.invoke(UTSNumber.from(seq.toUByte().toInt()),UTSNumber.from(number.toUByte().toInt()),waveData)
  }

  /**
   * RRI 数据回调,seq 和 number 按无符号字节传出
   */
  override fun rriData(seq: Byte, number: Byte, rriData: String) {
    console.log("RRI data: " + seq + ", " + number + ", " + rriData)
    // Same unsigned conversion as the waveform data, so sequence counters past 127 do not turn
    // negative.
    heartOptions?.onRriData?.invoke(UTSNumber.from(seq.toUByte().toInt()),UTSNumber.from(number.toUByte().toInt()),rriData)
  }

  /**
   * 错误回调
   * @param error 错误码
   */
  override fun error(error: Int) {
    console.log("Error: " + error)
    heartOptions?.onError?.invoke(UTSNumber.from(error))
  }

  /**
   * 测量成功回调
   */
  override fun success() {
    console.log("Success")
    heartOptions?.onSuccess?.invoke()
  }

  /**
   * 停止测量回调
   */
  override fun stop() {
    console.log("Stop")
    heartOptions?.onStop?.invoke()
  }

  /**
   * Shoushi 新数据回调
   * @param heart 心率值
   * @param bloodOxygen 血氧值
   */
  override fun resultDataSHOUSHI(heart: Int, bloodOxygen: Int) {
    console.log("resultDataSHOUSHI")
    // Heart rate and blood oxygen pass through unchanged, but go to the resultDataSHOUSHI lambda
    // rather than onResultData.
    heartOptions?.resultDataSHOUSHI?.invoke(UTSNumber.from(heart),UTSNumber.from(bloodOxygen))
  }
}
