/*
 * Receives raw ECG bytes and error codes from the SDK and forwards them to EcgOptions. Bytes are
 * wrapped as a UTSArray and decoded by parseECGData before delivery.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.IECGListener
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

/**
 * 实现 IECGListener 接口,将 ecg 回调转发给 EcgOptions 中的回调
 */
internal open class MyEcgListener(ecgOptions: EcgOptions) :
    IECGListener {
  /**
   * Set once in init; a null value makes every handler only log.
   */
  open var ecgOptions: EcgOptions? = null

  init {
    this.ecgOptions = ecgOptions
  }

  /**
   * ecg数据结果回调
   */
  override fun resultData(data: ByteArray) {
    console.log("Ecg data: " + data)
    try {
      // Anything thrown while wrapping or parsing lands in the catch, so JS gets onError instead
      // of the exception reaching the SDK caller.
      val utsArray: UTSArray<Number> = parseECGData(UTSArray.fromNative(data))
      ecgOptions?.onResultData?.invoke(utsArray)
    } catch (e: Throwable) {
      console.log("Ecg error: " + e)
      // 解析失败时以 999 作为错误码回调
      ecgOptions?.onError?.invoke(UTSNumber.from(999))
    }
  }

  /**
   * 错误回调
   * @param error 错误码
   */
  override fun error(error: Int) {
    console.log("Ecg error: " + error)
    ecgOptions?.onError?.invoke(UTSNumber.from(error))
  }
}
