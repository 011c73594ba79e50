package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * id 0-
 * mac åœ°å€
 * æ€»æ¡æ•° 1
 * ç´¯è®¡æ•°é‡ 2
 * æ—¶é—´æˆ³ 3
 * è®¡æ­¥æ•°(å¥½åƒæ˜¯ä¸€å°æ—¶å†…è®¡æ­¥çš„ï¼Œç”¨äºä½œå’Œå½“å‰è®¡æ­¥æ•°è¿›è¡Œæ¯”è¾ƒè¯†åˆ«æ˜¯å¦åœ¨è¿åŠ¨ä¸­) 4
 * å¿ƒç‡ 5
 * è¡€æ°§ 6
 * å¿ƒç‡å˜å¼‚æ€§ 7
 * å‹åŠ›æŒ‡æ•° 8
 * ä½“æ¸© 9
 * è¿åŠ¨å¼ºåº¦ 10
 * ç¡çœ ç±»å‹(0æ¸…é†’ã€1 æ·±ç¡ã€2æµ…ç¡ã€3å¿«é€Ÿçœ¼åŠ¨) 11
 * æµ‹é‡æ ‡è¯†(0æ¸…é†’ã€1èº«ä½“æœ‰åŠ¨ä½œã€2è®¡æ­¥ã€3ä½©æˆ´è§¦å‘ã€4÷åŒå‡»ã€5ä¸‰å‡») 12
 * é¢„ç•™ 13
 * RRæ•°ç»„é•¿åº¦ 14
 * RRæ•°ç»„ 15
 *
 */
class HistoryData(
  @JsonNotNull
  public var id: Number,
  @JsonNotNull
  public var mac: String,
  @JsonNotNull
  public var totalNumber: Number,
  @JsonNotNull
  public var indexNumber: Number,
  @JsonNotNull
  public var time: Number,
  @JsonNotNull
  public var stepCount: Number,
  @JsonNotNull
  public var heartRate: Number,
  @JsonNotNull
  public var bloodOxygen: Number,
  @JsonNotNull
  public var heartRateVariability: Number,
  @JsonNotNull
  public var stressIndex: Number,
  @JsonNotNull
  public var temperature: Number,
  @JsonNotNull
  public var exerciseIntensity: Number,
  @JsonNotNull
  public var sleepType: Number,
  @JsonNotNull
  public var measurementMarker: Number,
  @JsonNotNull
  public var reserve: Number,
  @JsonNotNull
  public var rrCount: Number,
  @JsonNotNull
  public var rrBytes: String
): UTSObject() {
}
