package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSObject

/**
 * æ‰‹åŠ¨æµ‹é‡å›è°ƒ
 * @param onProgress è¿›åº¦
 * @param onResultData è¿”å›æ•°æ®ï¼šå¿ƒç‡|è¡€æ°§
 * @param onWaveformData è¿”å›æ³¢å½¢æ•°æ®ï¼šå¿ƒç‡|è¡€æ°§|æ³¢å½¢æ•°æ®
 * @param onError é”™è¯¯ä¿¡æ¯
 * @param onSuccess æˆåŠŸä¿¡æ¯
 */
class HeartQ2Options(
    public var onProgress: ((value: Number) -> Unit)? = null,
    public var onResultData: ((input:Number,heart:Number,bloodOxygen:Number) -> Unit)? = null,
    public var onWaveformData: ((first:Number,two:Number,three:String) -> Unit)? = null,
    public var onError: ((value: Number) -> Unit)? = null,
    public var onSuccess: (() -> Unit)? = null,
): UTSObject() {
}
