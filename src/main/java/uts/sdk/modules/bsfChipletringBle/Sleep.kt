/*
 * Carries one night's sleep summary as UTS object fields: paired hour and minute totals, per-stage
 * durations in minutes, start and end times, a wake-up count and a HistoryData curve.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class Sleep (
  // 整夜总时长（小时）
  @JsonNotNull
  var hours: Number,
  // 整夜总时长（分钟）
  @JsonNotNull
  var minutes: Number,
  // 总时长小时（包括醒来的时间）
  @JsonNotNull
  var allHours: Number,
  // 总时长分钟（包括醒来的时间）
  @JsonNotNull
  var allMinutes: Number,
  // 睡眠时长（小时）
  @JsonNotNull
  var sleepHours: Number,
  // 睡眠时长（分钟）
  @JsonNotNull
  var sleepMinutes: Number,
  // 深睡时长（分钟）
  @JsonNotNull
  var highTime: Number,
  // 浅睡时长（分钟）
  @JsonNotNull
  var lowTime: Number,
  // 意动时长（分钟）
  @JsonNotNull
  var ydTime: Number,
  // 清醒时长（分钟）
  @JsonNotNull
  var qxTime: Number,
  // 入睡时间
  @JsonNotNull
  var startTime: Number,
  // 醒来时间
  @JsonNotNull
  var endTime: Number,
  // 睡眠唤醒次数
  @JsonNotNull
  var wakeupCount: Number,
  // 历史数据曲线
  @JsonNotNull
  var historyDataBeanList: UTSArray<HistoryData>
): UTSObject()
