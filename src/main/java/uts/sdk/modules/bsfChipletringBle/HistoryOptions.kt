package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

/**
 * å†å²æ•°æ®å›è°ƒ
 * @param onProgress è¿›åº¦ï¼šè¿›åº¦ï¼Œå†å²æ•°æ®4ï¼Œ5
 * @param onSuccess æˆåŠŸ
 * @param onError é”™è¯¯é¿å…ä¿¡æ¯
 * @param updateHistoryFinish åŒæ­¥å®Œæˆ
 * @param noNewDataAvailable æ— éœ€åŒæ­¥æ•°æ®
 */
class HistoryOptions(
  public var onProgress: ((value: Number, info: Any) -> Unit)? = null,
  public var onSuccess: (() -> Unit)? = null,
  public var onError: ((value: Number) -> Unit)? = null,
  public var updateHistoryFinish: (() -> Unit)? = null,
  public var noNewDataAvailable: (() -> Unit)? = null,
): UTSObject() {
}
