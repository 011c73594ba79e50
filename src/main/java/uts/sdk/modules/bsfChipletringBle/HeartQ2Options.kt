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
    public var onResultData: ((heart:Number,q2:Number,temp:Number) -> Unit)? = null,
    public var onWaveformData: ((seq:Number,number:Number,waveData:String) -> Unit)? = null,
    public var onError: ((value: Number) -> Unit)? = null,
    public var onSuccess: (() -> Unit)? = null,
): UTSObject() {
}
