/*
 * Carries the sleep result that SleepOptions.sleepDataSuccess delivers, adding a seconds total, a
 * score and a tips string to the stage durations and HistoryData list.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class Sleep2th(
  // 历史数据列表
  @JsonNotNull
  var sleepDataBeanList: UTSArray<HistoryData>,
  // 开始时间
  @JsonNotNull
  var startTime: Number,
  // 结束时间
  @JsonNotNull
  var endTime: Number,
  // 睡眠时长单位分钟
  @JsonNotNull
  var sleepTime: Number,
  // 深睡时长单位分钟
  @JsonNotNull
  var deepTime: Number,
  // 浅睡时长单位分钟
  @JsonNotNull
  var lowTime: Number,
  // 意动时长单位分钟
  @JsonNotNull
  var ydTime: Number,
  // 清醒时长单位分钟
  @JsonNotNull
  var qxTime: Number,
  // 整夜总时长（秒）
  @JsonNotNull
  var seconds: Number,
  // 整夜总时长（小时）
  @JsonNotNull
  var hours: Number,
  // 整夜总时长（分钟）
  @JsonNotNull
  var minutes: Number,
  @JsonNotNull
  var sjTime: Number,
  @JsonNotNull
  var xiaolv: Number,
  @JsonNotNull
  var shenshui: Number,
  @JsonNotNull
  var score: Number,
  // 唤醒次数
  @JsonNotNull
  var wakeupCount: Number,
  // 睡眠建议
  @JsonNotNull
  var tips: String
): UTSObject() {
  
}
