package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

/**
 * æ‰‹åŠ¨æµ‹é‡å›žè°ƒ
 * @param onProgress è¿›åº¦
 * @param onResultData è¿”å›žæ•°æ®ï¼šå¿ƒçŽ‡|è¡€æ°§|å¿ƒçŽ‡å†…éƒ¨å€¼|è¡€æ°§å†…éƒ¨å€¼
 * @param onWaveformData è¿”å›žæ³¢å½¢æ•°æ®ï¼šä¸Šå‡æ²¿|ä¸‹é™æ²¿|æ³¢å½¢æ•°æ®
 * @param onRriData è¿”å›žæ³¢å½¢æ•°æ®ï¼šRRæœŸ|æ³¢å½¢æ•°æ®
 * @param onError é”™è¯¯ä¿¡æ¯
 * @param onSuccess æˆåŠŸä¿¡æ¯
 * @param onStop åœæ­¢ä¿¡æ¯
 * @param resultDataSHOUSHI è¿”å›žæ”¶ç¼©å‹|èˆ’å¼ å‹
 */
class HeartOptions(
  public var onProgress: ((value: Number) -> Unit)? = null,
  public var onResultData: ((heartRate:Number,heartRateVariability:Number,pressure:Number,temperature:Number) -> Unit)? = null,
  public var onWaveformData: ((seq:Number,number:Number,waveData:String) -> Unit)? = null,
  public var onRriData: ((seq:Number,number:Number,rriData:String) -> Unit)? = null,
  public var onError: ((value: Number) -> Unit)? = null,
  public var onSuccess: (() -> Unit)? = null,
  public var onStop: (() -> Unit)? = null,
  public var resultDataSHOUSHI: ((heart:Number,bloodOxygen:Number) -> Unit)? = null,
): UTSObject() {
}
