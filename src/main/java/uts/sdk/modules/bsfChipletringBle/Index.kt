/*
 * Exposes the ring SDK to the UTS layer as top-level functions for scanning, connecting, device
 * commands, history queries, sleep and distance calculations, OTA updates and permission checks.
 * Most command functions convert their Number arguments to the byte, Int or Long that the LmAPI,
 * BLEUtils, OtaApi or LogicalApi call expects, make that call and return true without waiting for
 * the device. Replies reach the app through listener objects built from an options object, either
 * for each call (heart, temperature, history, ECG, OTA) or through the listener that initSdk
 * registers and destorySdk removes. Scanning keeps its callback in a file-level variable so that
 * stopLeScan can pass the same object back. Each function ending in ByJs takes JSON-object options
 * with nullable callbacks, wraps them in the typed options class, and delegates to the plain
 * function of the same name.
 */
package uts.sdk.modules.bsfChipletringBle

import android.bluetooth.BluetoothAdapter
import android.os.Build
import com.lm.sdk.BLEService
import com.lm.sdk.DataApi
import com.lm.sdk.LmAPI
import com.lm.sdk.LogicalApi
import com.lm.sdk.OtaApi
import com.lm.sdk.mode.HistoryDataBean
import com.lm.sdk.utils.BLEUtils
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.and
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.or
import io.dcloud.uts.shl
import io.dcloud.uts.utsArrayOf
import java.nio.ByteBuffer

/** 小端字节数组转数值 */
fun toInt(buffer: ByteArray): Number {
  // Starts at 0, so an empty array yields 0.
  var number: Number = 0
  // Walks from the last byte to the first, so the last byte ends up most significant. For [0x34,
  // 0x12], i=1 gives 0x12, then i=0 gives 0x12 shl 8 or 0x34 = 0x1234 (4660).
  for (i in buffer.size - 1 downTo 0) {
    // Masking with 255 turns a signed byte into 0..255 before the OR. A byte of 0xFF therefore
    // adds 255, instead of a negative value setting every higher bit.
    number = number shl 8 or (buffer[i] and 255)
  }
  return number
}

/** The same little-endian number, as the listeners read a reply's bytes. */
@JvmName("toIntOfBytes")
fun ByteArray.toInt(): Number = toInt(this)

/**
 * Holds the callback from the latest startLeScan so that stopLeScan can hand the same object back
 * to BLEUtils. Each start replaces it, so after two starts without a stop only the second callback
 * is still referenced here. Before any start it is null.
 */
var myLeScanCallback: MyLeScanCallback? = null

/**
 * Always returns true. Scan results reach scanOptions through MyLeScanCallback, not through the
 * return value.
 */
fun startLeScan(scanOptions: ScanOptions): Boolean {
  myLeScanCallback = MyLeScanCallback(scanOptions)
  console.log("start scan")
  BLEUtils.startLeScan(UTSAndroid.getUniActivity(), myLeScanCallback)
  return true
}

/**
 * Stops the scan with whatever callback myLeScanCallback holds at that moment. The field stays set
 * afterwards.
 */
fun stopLeScan(): Boolean {
  BLEUtils.stopLeScan(UTSAndroid.getUniActivity(), myLeScanCallback)
  return true
}

/**
 * Returns false only in the null branch below. Otherwise it returns true once the connect request
 * has been issued, before any connection result.
 */
fun connectLockByBLE(mac: String): Boolean {
  // getRemoteDevice throws IllegalArgumentException for a string that is not a valid
  // colon-separated MAC address. A malformed mac therefore surfaces as an exception rather than as
  // false.
  val remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
  if (remoteDevice == null) {
    console.log("未查找到设备")
    return false
  }
  // Any existing bond with the device is removed before the connect call. The connect call uses
  // the application context rather than the activity.
  BLEUtils.removeBond(remoteDevice)
  BLEUtils.connectLockByBLE(UTSAndroid.getAppContext(), remoteDevice)
  return true
}

/**
 * Disconnects through BLEUtils with the current uni activity and returns true without waiting for
 * the link to drop.
 */
fun disconnectBLE(mac: String): Boolean {
  BLEUtils.disconnectBLE(UTSAndroid.getUniActivity())
  return true
}

/**
 * Like the other command wrappers below, returns true as soon as the LmAPI call returns. The
 * device's answer is not inspected here.
 */
fun syncTime(): Boolean {
  LmAPI.SYNC_TIME()
  return true
}

/**
 * zone is narrowed with toByte, which keeps only the low 8 bits. For example, -5 stays -5, while
 * 200 would arrive as -56.
 */
fun syncTimeZone(zone: Number): Boolean {
  LmAPI.SYNC_TIME_ZONE(zone.toByte())
  return true
}

fun readTime(): Boolean {
  LmAPI.READ_TIME()
  return true
}

fun getVersion(type: Number): Boolean {
  LmAPI.GET_VERSION(type.toByte())
  return true
}

fun getBattery(type: Number): Boolean {
  LmAPI.GET_BATTERY(type.toByte())
  return true
}

fun stepCounting(): Boolean {
  LmAPI.STEP_COUNTING()
  return true
}

fun clearCounting(): Boolean {
  LmAPI.CLEAR_COUNTING()
  return true
}

fun reset(): Boolean {
  LmAPI.RESET()
  return true
}

fun setCollection(colection: Number): Boolean {
  // colection is passed as Int, not narrowed to a byte like most other command arguments.
  LmAPI.SET_COLLECTION(colection.toInt())
  return true
}

fun getCollection(): Boolean {
  LmAPI.GET_COLLECTION()
  return true
}

fun getBlueToothName(): Boolean {
  LmAPI.Get_BlueTooth_Name()
  return true
}

fun setBlueToothName(name: String): Boolean {
  LmAPI.Set_BlueTooth_Name(name)
  return true
}

fun stopHeart(): Boolean {
  LmAPI.STOP_HEART()
  return true
}

/**
 * Both numbers are narrowed to bytes. Progress, results and waveform packets go to heartOptions
 * through a MyHeartListener created for this call.
 */
fun getHeartRota(waveForm: Number, acqTime: Number, heartOptions: HeartOptions): Boolean {
  LmAPI.GET_HEART_ROTA(waveForm.toByte(), acqTime.toByte(), MyHeartListener(heartOptions))
  return true
}

/**
 * Same pattern as getHeartRota but with a single waveform byte. Results reach heartQ2Options
 * through MyHeartQ2Listener.
 */
fun getHeartQ2(waveForm: Number, heartQ2Options: HeartQ2Options): Boolean {
  LmAPI.GET_HEART_Q2(waveForm.toByte(), MyHeartQ2Listener(heartQ2Options))
  return true
}

fun stopQ2(): Boolean {
  LmAPI.STOP_Q2()
  return true
}

fun setAudio(data: Number): Boolean {
  LmAPI.SET_AUDIO(data.toByte())
  return true
}

fun getHIDCode(type: Number): Boolean {
  LmAPI.GET_HID_CODE(type.toByte())
  return true
}

/**
 * Packs a list of numbers into a byte array, one byte per element, with each element keeping only
 * its low 8 bits.
 */
fun setHID(bytes: UTSArray<Number>): Boolean {
  // The buffer is sized to the element count, so the puts fill it exactly and array() returns the
  // whole packed payload. An empty list sends an empty array.
  val buffer = ByteBuffer.allocate(bytes.length.toInt())
  for (number in bytes) {
    buffer.put(number.toByte())
  }
  LmAPI.SET_HID(buffer.array(), UTSAndroid.getUniActivity())
  return true
}

/**
 * Temperature progress, result and errors go to tempOptions through MyTempListener.
 */
fun readTemp(tempOptions: TempOptions): Boolean {
  LmAPI.READ_TEMP(MyTempListener(tempOptions))
  return true
}

/**
 * type is narrowed to a byte and timeMillis is widened to Long. Records and progress come back
 * through a MyHistoryListener that wraps historyOptions.
 */
fun readHistory(type: Number, timeMillis: Number, historyOptions: HistoryOptions): Boolean {
  LmAPI.READ_HISTORY(type.toByte(), timeMillis.toLong(), MyHistoryListener(historyOptions))
  return true
}

fun clearHistory(): Boolean {
  LmAPI.CLEAN_HISTORY()
  return true
}

/** 截取心电数据包中第 14 到 174 字节的数据 */
fun parseECGData(bytes: UTSArray<Number>): UTSArray<Number> {
  // Logging runs before the length check, so it also prints packets that are then rejected.
  console.log("parseECGData: " + bytes)
  console.log(bytes[0], bytes[1], bytes[1])
  // Packets shorter than 226 elements are rejected with a UTSError.
  if (bytes.length < 226) {
    throw UTSError("数据包长度不足")
  }
  // slice takes indices 14 through 173. A 226-element packet therefore yields 160 elements, and
  // everything after index 173 is dropped.
  return bytes.slice(14, 174)
}

/**
 * All four arguments are narrowed to bytes. No listener is passed with this call, and InitOptions
 * carries a BPwaveformData callback for the listener that initSdk registers.
 */
fun getBPwaveData(time: Number, green1: Number, green2: Number, ir: Number): Boolean {
  LmAPI.GET_BPwaveData(time.toByte(), green1.toByte(), green2.toByte(), ir.toByte())
  return true
}

/**
 * The three numeric flags are narrowed to bytes. Progress and blood-pressure results go to
 * realTimeBPOptions through MyRealTimeBPListener.
 */
fun getRealTimeBP(time: Number, isWave: Number, isProgress: Number, realTimeBPOptions: RealTimeBPOptions): Boolean {
  LmAPI.GET_REAL_TIME_BP(time.toByte(), isWave.toByte(), isProgress.toByte(), MyRealTimeBPListener(realTimeBPOptions))
  return true
}

/**
 * Registers a MyResponseListener built from initOptions on the current uni activity. Commands such
 * as syncTime, getVersion and getBattery pass no listener of their own, and InitOptions carries
 * callbacks with matching names. destorySdk undoes this registration.
 */
fun initSdk(initOptions: InitOptions): Boolean {
  console.log("init sdk")
  LmAPI.addWLSCmdListener(UTSAndroid.getUniActivity(), MyResponseListener(initOptions))
  return true
}

fun stopRealTimeBP(): Boolean {
  LmAPI.STOP_REAL_TIME_BP()
  return true
}

fun getHid(): Boolean {
  LmAPI.GET_HID()
  return true
}

/**
 * The callback is set on BLEService before the RSSI read is requested, so it is in place when the
 * reading comes back. Each call installs a new MyBluetoothConnectCallback.
 */
fun readRomoteRssi(readRomoteRssiOptions: ReadRomoteRssiOptions): Boolean {
  BLEService.setCallback(MyBluetoothConnectCallback(readRomoteRssiOptions))
  BLEService.readRomoteRssi()
  return true
}

fun appBind(): Boolean {
  LmAPI.APP_BIND()
  return true
}

/**
 * timeMillis defaults to 0 and is converted to Long through UTSNumber.from. appRefresh below
 * follows the same pattern.
 */
fun appConnect(timeMillis: Number = 0): Boolean {
  LmAPI.APP_CONNECT(UTSNumber.from(timeMillis).toLong())
  return true
}

fun appRefresh(timeMillis: Number = 0): Boolean {
  LmAPI.APP_REFRESH(UTSNumber.from(timeMillis).toLong())
  return true
}

/**
 * Opens the SDK's ECG screen from the current uni activity. Unlike startElec, it takes no
 * listener.
 */
fun startECGActivity(): Boolean {
  LogicalApi.startECGActivity(UTSAndroid.getUniActivity())
  return true
}

/**
 * ECG results and errors go to ecgOptions through MyEcgListener. stopElec ends the measurement.
 */
fun startElec(ecgOptions: EcgOptions): Boolean {
  LmAPI.STAR_ELEC(MyEcgListener(ecgOptions))
  return true
}

fun stopElec(): Boolean {
  LmAPI.STOP_ELECTROCARDIOGRAM()
  return true
}

/**
 * time and type are passed as Int, not narrowed to bytes.
 */
fun setMotor(time: Number, type: Number): Boolean {
  LmAPI.SET_MOTOR(time.toInt(), type.toInt())
  return true
}

/**
 * Reads stored records for mac between the two time bounds from DataApi and copies them into
 * HistoryData. The two variants below differ only in the ordering that their DataApi call names.
 */
fun queryHistoryData(dayBeginTime: Number, dayEndTime: Number, mac: String): UTSArray<HistoryData> {
  return toHistoryDataList(DataApi.instance.queryHistoryData(dayBeginTime.toLong(), dayEndTime.toLong(), mac))
}

fun queryHistoryDataOrderByTimeAsc(dayBeginTime: Number, dayEndTime: Number, mac: String): UTSArray<HistoryData> {
  return toHistoryDataList(DataApi.instance.queryHistoryDataOrderByTimeAsc(dayBeginTime.toLong(), dayEndTime.toLong(), mac))
}

fun queryHistoryDataOrderByStepCountDesc(dayBeginTime: Number, dayEndTime: Number, mac: String): UTSArray<HistoryData> {
  return toHistoryDataList(DataApi.instance.queryHistoryDataOrderByStepCountDesc(dayBeginTime.toLong(), dayEndTime.toLong(), mac))
}

/**
 * Deletes through DataApi with no mac or time filter.
 */
fun deleteHistoryData(): Boolean {
  DataApi.instance.deleteHistoryData()
  return true
}

/**
 * stepCount is truncated to Int, while height and weight are passed as Double. The bean's distance
 * and kcal become the two DistanceCalories fields, in that order.
 */
fun calculateDistance(stepCount: Number, height: Number, weight: Number): DistanceCalories {
  val bean = LogicalApi.calculateDistance(stepCount.toInt(), height.toDouble(), weight.toDouble())
  return DistanceCalories(UTSNumber.from(bean.distance), UTSNumber.from(bean.kcal))
}

/**
 * Sleep is built positionally, so the thirteen numeric bean fields must stay in the order of
 * Sleep's constructor parameters. They are followed by the bean's history list, converted through
 * toHistoryDataList.
 */
fun calculateSleep(date: String, mac: String, type: Number): Sleep {
  val sleepBean = LogicalApi.calculateSleep(date, mac, type.toInt())
  return Sleep(
    UTSNumber.from(sleepBean.hours),
    UTSNumber.from(sleepBean.minutes),
    UTSNumber.from(sleepBean.allHours),
    UTSNumber.from(sleepBean.allMinutes),
    UTSNumber.from(sleepBean.sleepHours),
    UTSNumber.from(sleepBean.sleepMinutes),
    UTSNumber.from(sleepBean.highTime),
    UTSNumber.from(sleepBean.lowTime),
    UTSNumber.from(sleepBean.ydTime),
    UTSNumber.from(sleepBean.qxTime),
    UTSNumber.from(sleepBean.startTime),
    UTSNumber.from(sleepBean.endTime),
    UTSNumber.from(sleepBean.wakeupCount),
    toHistoryDataList(sleepBean.historyDataBeanList)
  )
}

/**
 * Success or error of the token request reaches createTokenOptions through MyCreateToken.
 */
fun createToken(key: String, username: String, createTokenOptions: CreateTokenOptions): Boolean {
  LogicalApi.createToken(key, username, MyCreateToken(createTokenOptions))
  return true
}

/**
 * Both listeners wrap the same historyOptions. Progress from MyHistoryListener and the outcome
 * from MyWebHistoryResult therefore report to one set of callbacks.
 */
fun readHistoryUpdateToServer(type: Number, timeMillis: Number, mac: String, historyOptions: HistoryOptions): Boolean {
  LmAPI.READ_HISTORY_UPDATE_TO_SERVER(type.toByte(), timeMillis.toLong(), mac,
    MyHistoryListener(historyOptions), MyWebHistoryResult(historyOptions))
  return true
}

/**
 * The dateTime string selects the day. The outcome arrives at sleepOptions through
 * MyWebSleepResult.
 */
fun getSleepDataFromService(dateTime: String, sleepOptions: SleepOptions): Boolean {
  LogicalApi.getSleepDataFromService(dateTime, MyWebSleepResult(sleepOptions))
  return true
}

/**
 * Returns false only in the null-device branch. Otherwise it returns true right after the update
 * is started, and progress, completion, errors and isLatestVersion go to lmOtaProgressOptions.
 */
fun otaUpdateWithCheckVersion(version: String, mac: String, rssi: Number, lmOtaProgressOptions: LmOtaProgressOptions): Boolean {
  val remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
  if (remoteDevice == null) {
    console.log("未查找到设备")
    return false
  }
  // rssi is truncated to Int. The activity is passed as returned, without a null check.
  OtaApi.otaUpdateWithCheckVersion(version, UTSAndroid.getUniActivity(), remoteDevice, rssi.toInt(),
    MyLmOtaProgressListener(lmOtaProgressOptions))
  return true
}

/**
 * The check result arrives at checkOtaOptions through MyCheckOtaVersion, not in the return value.
 */
fun checkCurrentVersionNeedUpdate(version: String, checkOtaOptions: CheckOtaOptions): Boolean {
  OtaApi.checkCurrentVersionNeedUpdate(version, UTSAndroid.getUniActivity(), MyCheckOtaVersion(checkOtaOptions))
  return true
}

/**
 * Same flow as otaUpdateWithCheckVersion, but this OtaApi call takes the device and rssi before
 * the activity.
 */
fun otaUpdateWithVersion(version: String, mac: String, rssi: Number, lmOtaProgressOptions: LmOtaProgressOptions): Boolean {
  val remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
  if (remoteDevice == null) {
    console.log("未查找到设备")
    return false
  }
  // The !! throws NullPointerException when no uni activity is available.
  OtaApi.otaUpdateWithVersion(version, remoteDevice, rssi.toInt(), UTSAndroid.getUniActivity()!!,
    MyLmOtaProgressListener(lmOtaProgressOptions))
  return true
}

/**
 * Copies a HistoryDataBean into HistoryData positionally, so the argument order must match
 * HistoryData's constructor. A null id becomes 0, and rrBytes is passed as its toString() text.
 */
fun toHistoryData(historyData: HistoryDataBean):  HistoryData {
  return HistoryData(
    if (historyData.id != null) UTSNumber.from(historyData.id) else 0,
    historyData.mac,
    UTSNumber.from(historyData.totalNumber),
    UTSNumber.from(historyData.indexNumber),
    UTSNumber.from(historyData.time),
    UTSNumber.from(historyData.stepCount),
    UTSNumber.from(historyData.heartRate),
    UTSNumber.from(historyData.bloodOxygen),
    UTSNumber.from(historyData.heartRateVariability),
    UTSNumber.from(historyData.stressIndex),
    UTSNumber.from(historyData.temperature),
    UTSNumber.from(historyData.exerciseIntensity),
    UTSNumber.from(historyData.sleepType),
    UTSNumber.from(historyData.measurementMarker),
    UTSNumber.from(historyData.reserve),
    UTSNumber.from(historyData.rrCount),
    historyData.rrBytes.toString()
  )
}
/**
 * Builds a fresh array and pushes each converted record in the list's iteration order. An empty
 * list gives an empty array.
 */
fun toHistoryDataList(dataList: List<HistoryDataBean>):  UTSArray<HistoryData> {
  val result: UTSArray<HistoryData> = UTSArray()
  dataList.forEach { data->
    result.push(toHistoryData(data))
  }
  return result;
}

/**
 * Checks the Bluetooth permission set that applies to the running Android version.
 */
fun checkBluetoothPermission(): Boolean {
  val permission: UTSArray<String>
  // From Android 12 (VERSION_CODES.S, API 31), Bluetooth access uses the runtime permissions
  // BLUETOOTH_SCAN, BLUETOOTH_CONNECT and BLUETOOTH_ADVERTISE. Older versions use BLUETOOTH and
  // BLUETOOTH_ADMIN.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    permission = utsArrayOf(
      "android.permission.BLUETOOTH_SCAN",
      "android.permission.BLUETOOTH_CONNECT",
      "android.permission.BLUETOOTH_ADVERTISE"
    )
  } else {
    permission = utsArrayOf("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN")
  }
  // The !! throws NullPointerException if no uni activity is available. The check itself is
  // delegated to UTSAndroid.
  return UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, permission)
}
/**
 * Tests fine and coarse location together.
 */
fun checkLocationPermission(): Boolean {
  val permission = utsArrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
  return UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, permission)
}

/**
 * Builds the same version-dependent permission list as checkBluetoothPermission, so a check after
 * onPermit tests the same set.
 */
fun requestBluetoothPermission(options: RequestPermissionOptions) {
  val permission: UTSArray<String>
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    permission = utsArrayOf(
      "android.permission.BLUETOOTH_SCAN",
      "android.permission.BLUETOOTH_CONNECT",
      "android.permission.BLUETOOTH_ADVERTISE"
    )
  } else {
    permission = utsArrayOf("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN")
  }
  // Exactly one of onPermit or onRefuse fires. onPermit fires only when every requested permission
  // is granted; a denial, also of part of the request, reaches onRefuse through the denial callback.
  UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, permission, { allRight: Boolean, _: UTSArray<String> ->
    if (allRight) {
      options.onPermit?.invoke()
    }
  }, { _: Boolean, _: UTSArray<String> ->
    options.onRefuse?.invoke()
  })
}
/**
 * Requests fine and coarse location together, the same pair that checkLocationPermission tests.
 */
fun requestLocationPermission(options: RequestPermissionOptions) {
  val permission = utsArrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
  // Same rule as the Bluetooth request: all location permissions granted means onPermit, and
  // anything less means onRefuse, through the denial callback.
  UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, permission, { allRight: Boolean, _: UTSArray<String> ->
    if (allRight) {
      options.onPermit?.invoke()
    }
  }, { _: Boolean, _: UTSArray<String> ->
    options.onRefuse?.invoke()
  })
}

/** 是否连接成功 */
fun isDeviceConnected(): Boolean {
  // Reports the connection as whatever BLEUtils.isGetToken() returns, so the answer reflects that
  // token state.
  return BLEUtils.isGetToken()
}

/** 销毁SDK */
fun destorySdk(): Boolean {
  console.log("destory sdk")
  // Removes the command listener for the current uni activity, undoing the addWLSCmdListener call
  // in initSdk.
  LmAPI.removeWLSCmdListener(UTSAndroid.getUniActivity())
  return true
}


/**
 * Same little-endian conversion as toInt, under a ByJs name.
 */
fun toIntByJs(buffer: ByteArray): Number {
  return toInt(buffer)
}


/** 1 扫描 */
fun startLeScanByJs(scanOptions: ScanOptionsJSONObject): Boolean {
  // Rebuilds typed ScanOptions whose lambda forwards each device and rssi to the JSON callback.
  // Because of ?.invoke, an absent onLeScan is a no-op, and the other ByJs wrappers below repeat
  // this pattern.
  return startLeScan(ScanOptions(onLeScan = { device: Device, rssi: Number ->
    scanOptions.onLeScan?.invoke(device, rssi)
  }))
}


/** 2 停止扫描 */
fun stopLeScanByJs(): Boolean {
  return stopLeScan()
}


/** 3 连接 */
fun connectLockByBLEByJs(mac: String): Boolean {
  return connectLockByBLE(mac)
}


/** 4 断开 */
fun disconnectBLEByJs(mac: String): Boolean {
  return disconnectBLE(mac)
}


/** 5 同步时间 */
fun syncTimeByJs(): Boolean {
  return syncTime()
}


/** 设置时区 */
fun syncTimeZoneByJs(zone: Number): Boolean {
  return syncTimeZone(zone)
}


/** 读取时间 */
fun readTimeByJs(): Boolean {
  return readTime()
}


/** 获取版本号 */
fun getVersionByJs(type: Number): Boolean {
  return getVersion(type)
}


/** 查询设备电量 */
fun getBatteryByJs(type: Number): Boolean {
  return getBattery(type)
}


/** 查询运动数据 */
fun stepCountingByJs(): Boolean {
  return stepCounting()
}


/** 清除运动数据 */
fun clearCountingByJs(): Boolean {
  return clearCounting()
}


/** 恢复出厂设置 */
fun resetByJs(): Boolean {
  return reset()
}


/** 心率提醒设置 */
fun setCollectionByJs(colection: Number): Boolean {
  return setCollection(colection)
}


/** 查询心率提醒设置 */
fun getCollectionByJs(): Boolean {
  return getCollection()
}


/** 获取蓝牙名字 */
fun getBlueToothNameByJs(): Boolean {
  return getBlueToothName()
}


/** 设置蓝牙名 */
fun setBlueToothNameByJs(name: String): Boolean {
  return setBlueToothName(name)
}


/** 停止心率测量 */
fun stopHeartByJs(): Boolean {
  return stopHeart()
}


/** 开始心率测量 */
fun getHeartRotaByJs(waveForm: Number, acqTime: Number, heartOptions: HeartOptionsJSONObject): Boolean {
  // Wraps all eight heart callbacks, including resultDataSHOUSHI. Each one forwards only if the
  // JSON object supplied it.
  return getHeartRota(waveForm, acqTime, HeartOptions(onProgress = { progress: Number ->
    heartOptions.onProgress?.invoke(progress)
  },onResultData = { heartRate: Number, heartRateVariability: Number, pressure: Number, temperature: Number ->
    heartOptions.onResultData?.invoke(heartRate,heartRateVariability,pressure,temperature)
  },onWaveformData = { seq: Number, number: Number, waveData: String ->
    heartOptions.onWaveformData?.invoke(seq,number,waveData)
  },onRriData = { seq: Number, number: Number, rriData: String ->
    heartOptions.onRriData?.invoke(seq,number,rriData)
  }, onError = { error: Number ->
    heartOptions.onError?.invoke(error)
  }, onSuccess = {
    heartOptions.onSuccess?.invoke()
  }, onStop = {
    heartOptions.onStop?.invoke()
  }, resultDataSHOUSHI = { heart: Number, bloodOxygen: Number ->
    heartOptions.resultDataSHOUSHI?.invoke(heart,bloodOxygen)
  }))
}


/** q2开始测量 */
fun getHeartQ2ByJs(waveForm: Number, heartQ2Options: HeartQ2OptionsJSONObject): Boolean {
  // Forwards the five Q2 callbacks, skipping any that are absent.
  return getHeartQ2(waveForm, HeartQ2Options(onProgress  = { progress: Number ->
    heartQ2Options.onProgress?.invoke(progress)
  },onResultData = { heart: Number, q2: Number, temp: Number ->
    heartQ2Options.onResultData?.invoke(heart,q2,temp)
  },onWaveformData = { seq: Number, number: Number, waveData: String ->
    heartQ2Options.onWaveformData?.invoke(seq,number,waveData)
  },onError = { error: Number ->
    heartQ2Options.onError?.invoke(error)
  },onSuccess = {
    heartQ2Options.onSuccess?.invoke()
  }))
}


/** q2测量停止 */
fun stopQ2ByJs(): Boolean {
  return stopQ2()
}


/** 音频控制 */
fun setAudioByJs(data: Number): Boolean {
  return setAudio(data)
}


/** 获取键盘键码 */
fun getHIDCodeByJs(type: Number): Boolean {
  return getHIDCode(type)
}


/** 设置HID */
fun setHIDByJs(bytes: UTSArray<Number>): Boolean {
  return setHID(bytes)
}


/** 手动测量温度 */
fun readTempByJs(tempOptions: TempOptionsJSONObject): Boolean {
  // Forwards the temperature callbacks in the same null-skipping way.
  return readTemp(TempOptions(onTesting = { num: Number ->
    tempOptions.onTesting?.invoke(num)
  },onResultData = { temp: Number ->
    tempOptions.onResultData?.invoke(temp)
  },onError = { error: Number ->
    tempOptions.onError?.invoke(error)
  }))
}


/** 读取历史数据 */
fun readHistoryByJs(type: Number, timeMillis: Number, historyOptions: HistoryOptionsJSONObject): Boolean {
  // historyData is passed through as Any, untouched. readHistoryUpdateToServerByJs builds the same
  // wrapper.
  return readHistory(type, timeMillis, HistoryOptions(onProgress =  { progress: Number, historyData: Any ->
    historyOptions.onProgress?.invoke(progress,historyData)
  },onSuccess = {
    historyOptions.onSuccess?.invoke()
  },onError = { error: Number ->
    historyOptions.onError?.invoke(error)
  }, updateHistoryFinish =  {
    historyOptions.updateHistoryFinish?.invoke()
  }, noNewDataAvailable = {
    historyOptions.noNewDataAvailable?.invoke()
  }))
}


/**
 * 清空历史数据
 */
fun clearHistoryByJs(): Boolean {
  return clearHistory()
}


/** 
 * 解析心电数据
 */
fun parseECGDataByJs(bytes: UTSArray<Number>): UTSArray<Number> {
  return parseECGData(bytes)
}


/** 血压波形数据 */
fun getBPwaveDataByJs(time: Number, green1: Number, green2: Number, ir: Number): Boolean {
  return getBPwaveData(time, green1, green2, ir)
}




/** 实时测量血压 */
fun getRealTimeBPByJs(time: Number, isWave: Number, isProgress: Number, realTimeBPOptions: RealTimeBPOptionsJSONObject): Boolean {
  // bpData is forwarded as a String and onBpResult's type as a Number, both unchanged.
  return getRealTimeBP(time, isWave, isProgress,RealTimeBPOptions(onProgress = { progress: Number ->
    realTimeBPOptions.onProgress?.invoke(progress)
  },onResultData = { bpData: String ->
    realTimeBPOptions.onResultData?.invoke(bpData)
  },onBpResult = { type: Number ->
    realTimeBPOptions.onBpResult?.invoke(type)
  }))
}


/** 初始化SDK */
fun initSdkByJs(initOptions: InitOptionsJSONObject): Boolean {
  // Each InitOptions lambda forwards to the JSON callback of the same name with ?.invoke. The
  // exceptions are queryHistoryData and queryHistoryDataError, which are invoked directly because
  // the JSON object declares them non-nullable.
  val options =  InitOptions(lmBleConnecting = { code: Number ->
    initOptions.lmBleConnecting?.invoke(code)
  },lmBleConnectionSucceeded = { code: Number ->
    initOptions.lmBleConnectionSucceeded?.invoke(code)
  },lmBleConnectionFailed = { code: Number, error: String ->
    initOptions.lmBleConnectionFailed?.invoke(code,error)
  },syncTime = { data: Number, time: String ->
    initOptions.syncTime?.invoke(data,time)
  },syncTimeError =  { error: String ->
    initOptions.syncTimeError?.invoke(error)
  },versionError = { error: String ->
    initOptions.versionError?.invoke(error)
  },version = { type: Number, version: String ->
    initOptions.version?.invoke(type, version)
  },battery = { status: Number, datum: Number ->
    initOptions.battery?.invoke(status, datum)
  },batteryError =  { error: String ->
    initOptions.batteryError?.invoke(error)
  },stepCount = { steps: Number ->
    initOptions.stepCount?.invoke(steps)
  },stepCountError = { error: String ->
    initOptions.stepCountError?.invoke(error)
  },clearStepCount = { data: Number ->
    initOptions.clearStepCount?.invoke(data)
  }, clearStepCountError= { error: String ->
    initOptions.clearStepCountError?.invoke(error)
  }, setCollection = { data: Number ->
    initOptions.setCollection?.invoke(data)
  }, setCollectionError = { error: String ->
    initOptions.setCollectionError?.invoke(error)
  }, getCollection = { data: Number ->
    initOptions.getCollection?.invoke(data)
  }, getCollectionError = { error: String ->
    initOptions.getCollectionError?.invoke(error)
  }, BPwaveformData = { seq: Number, number: Number, waveData: String ->
    initOptions.BPwaveformData?.invoke(seq, number, waveData)
  }, stopRealTimeBP = { isSend: Number ->
    initOptions.stopRealTimeBP?.invoke(isSend)
  }, setBlueToolName = { data: Number ->
    initOptions.setBlueToolName?.invoke(data)
  }, setBlueToolNameError = { error: String ->
    initOptions.setBlueToolNameError?.invoke(error)
  }, readBlueToolName = { len: Number, name: String ->
    initOptions.readBlueToolName?.invoke(len, name)
  }, readBlueToolNameError = { error: String ->
    initOptions.readBlueToolNameError?.invoke(error)
  }, stopHeart = { data: Number ->
    initOptions.stopHeart?.invoke(data)
  },stopHeartError = { error: String ->
    initOptions.stopHeartError?.invoke(error)
  },stopQ2 = { data: Number ->
    initOptions.stopQ2?.invoke(data)
  },stopQ2Error = { error: String ->
    initOptions.stopQ2Error?.invoke(error)
  },controlAudio = { data: String ->
    initOptions.controlAudio?.invoke(data)
  },getHIDCode = { data: String ->
    initOptions.getHIDCode?.invoke(data)
  },setHID = { data: Number ->
    initOptions.setHID?.invoke(data)
  },getHID = { touch: Number, gesture: Number, system: Number ->
    initOptions.getHID?.invoke(touch, gesture, system)
  },appBind = { systemControl: SystemControl ->
    initOptions.appBind?.invoke(systemControl)
  },appConnect = { systemControl: SystemControl ->
    initOptions.appConnect?.invoke(systemControl)
  },appRefresh = { systemControl: SystemControl ->
    initOptions.appRefresh?.invoke(systemControl)
  },deleteHistoryData = { state: Number ->
    initOptions.deleteHistoryData?.invoke(state)
  },deleteHistoryDataError = { error: String ->
    initOptions.deleteHistoryDataError?.invoke(error)
  },reset = { state: Number ->
    initOptions.reset?.invoke(state)
  },resetError = { error: String ->
    initOptions.resetError?.invoke(error)
  },systemControl = { systemControl: SystemControl ->
    initOptions.systemControl?.invoke(systemControl)
  },systemControlError = { error: String ->
    initOptions.systemControlError?.invoke(error)
  },getECG = { data: String ->
    initOptions.getECG?.invoke(data)
  },calculateSleep = { data: Any ->
    initOptions.calculateSleep?.invoke(data)
  },calculateSleepError = { error: String ->
    initOptions.calculateSleepError?.invoke(error)
  }, queryHistoryData = { data: Any ->
    initOptions.queryHistoryData.invoke(data)
  }, queryHistoryDataError = { error: String ->
    initOptions.queryHistoryDataError.invoke(error)
  },getUserInfo = { sex: Number, height: Number, weight: Number, age: Number ->
    initOptions.getUserInfo?.invoke(sex, height, weight, age)
  },setUserInfo = { result: Number ->
    initOptions.setUserInfo?.invoke(result)
  },timeOut = {
    initOptions.timeOut?.invoke()
  })
  // Registration goes through initSdk with these forwarding options.
  return initSdk(options)
}


/** 关闭实时血压 */
fun stopRealTimeBPByJs(): Boolean {
  return stopRealTimeBP()
}


/**
 * 查询HID设备
 * 
 */
fun getHidByJs(): Boolean {
  return getHid()
}


/** 读取设备信号强度 */
fun readRomoteRssiByJs(readRomoteRssiOptions: ReadRomoteRssiOptionsJSONObject): Boolean {
  // Forwards connection data and RSSI readings. Each call installs a new callback through
  // BLEService.setCallback inside readRomoteRssi.
  return readRomoteRssi(ReadRomoteRssiOptions(onConnectReceived = { data: String, cmdData: String ->
    readRomoteRssiOptions.onConnectReceived?.invoke(data, cmdData)
  },onGetRssi = { rssi: Number ->
    readRomoteRssiOptions.onGetRssi?.invoke(rssi)
  }))
}


/** APP绑定 */
fun appBindByJs(): Boolean {
  return appBind()
}


/** APP连接 */
fun appConnectByJs(timeMillis: Number = 0): Boolean {
  // The default of 0 applies when JavaScript omits timeMillis, and that value is passed on
  // unchanged to appConnect.
  return appConnect(timeMillis)
}


/** APP刷新 */
fun appRefreshByJs(timeMillis: Number = 0): Boolean {
  return appRefresh(timeMillis)
}


/** 心电图 */
fun startECGActivityByJs(): Boolean {
  return startECGActivity()
}


/** 开启心电 */
fun startElecByJs(ecgOptions: EcgOptionsJSONObject): Boolean {
  // ECG data is forwarded as Any, untouched.
  return startElec(EcgOptions(onResultData = { data: Any ->
    ecgOptions.onResultData?.invoke(data)
  },onError = { error: Number ->
    ecgOptions.onError?.invoke(error)
  }))
}


/** 关闭心电 */
fun stopElecByJs(): Boolean {
  return stopElec()
}





/** 设置电机 */
fun setMotorByJs(time: Number, type: Number): Boolean {
  return setMotor(time, type)
}



/**
 * 查询历史数据时间段
 */
fun queryHistoryDataByJs(dayBeginTime: Number, dayEndTime: Number, mac: String): UTSArray<HistoryData> {
  return queryHistoryData(dayBeginTime, dayEndTime, mac)
}

/**
 * 查询历史数据时间段
 */
fun queryHistoryDataOrderByTimeAscByJs(dayBeginTime: Number, dayEndTime: Number, mac: String): UTSArray<HistoryData> {
  return queryHistoryDataOrderByTimeAsc(dayBeginTime, dayEndTime, mac)
}

/**
 * 查询历史数据时间段
 */
fun queryHistoryDataOrderByStepCountDescByJs(dayBeginTime: Number, dayEndTime: Number, mac: String): UTSArray<HistoryData> {
  return queryHistoryDataOrderByStepCountDesc(dayBeginTime, dayEndTime, mac)
}

/**
 * 删除所有历史记录
 */
fun deleteHistoryDataByJs(): Boolean {
  return deleteHistoryData()
}

/**
 * 计算热量和距离
 */
fun calculateDistanceByJs(stepCount: Number, height: Number, weight: Number): DistanceCalories {
  return calculateDistance(stepCount, height, weight)
}

/**
 * 计算睡眠数据
 */
fun calculateSleepByJs(date: String, mac: String, type: Number): Sleep {
  return calculateSleep(date, mac, type)
}

/**
 * token
 */
fun createTokenByJs(key: String, username: String, createTokenOptions: CreateTokenOptionsJSONObject): Boolean {
  // Forwards the token success callback and the error string to the JSON callbacks.
  return createToken(key, username, CreateTokenOptions(onSuccess = {
    createTokenOptions.onSuccess?.invoke()
  },onError = { error: String ->
    createTokenOptions.onError?.invoke(error)
  }))
}


/** 读取历史数据并上传 */
fun readHistoryUpdateToServerByJs(type: Number, timeMillis: Number, mac: String, historyOptions: HistoryOptionsJSONObject): Boolean {
  return readHistoryUpdateToServer(type, timeMillis, mac, HistoryOptions(onProgress =  { progress: Number, historyData: Any ->
    historyOptions.onProgress?.invoke(progress,historyData)
  },onSuccess = {
    historyOptions.onSuccess?.invoke()
  },onError = { error: Number ->
    historyOptions.onError?.invoke(error)
  }, updateHistoryFinish =  {
    historyOptions.updateHistoryFinish?.invoke()
  }, noNewDataAvailable = {
    historyOptions.noNewDataAvailable?.invoke()
  }))
}


/** 
 * 读取睡眠数据
 * 
 * dateTime 读取哪一天的睡眠数据  
 * */
fun getSleepDataFromServiceByJs(dateTime: String, sleepOptions: SleepOptionsJSONObject): Boolean {
  // Forwards Sleep2th results as received.
  return getSleepDataFromService(dateTime, SleepOptions(sleepDataSuccess = { sleep2th: Sleep2th ->
    sleepOptions.sleepDataSuccess?.invoke(sleep2th)
  },onError = { error: String ->
    sleepOptions.onError?.invoke(error)
  }))
}


fun otaUpdateWithCheckVersionByJs(version: String, mac: String, rssi: Number, lmOtaProgressOptions: LmOtaProgressOptionsJSONObject): Boolean {
  // Forwards the five OTA callbacks, including isLatestVersion. otaUpdateWithVersionByJs builds
  // the same wrapper.
  return otaUpdateWithCheckVersion(version, mac, rssi,LmOtaProgressOptions(onProgress = { progress: Number ->
    lmOtaProgressOptions.onProgress?.invoke(progress)
  },onComplete = {
    lmOtaProgressOptions.onComplete?.invoke()
  },onError = { error: String ->
    lmOtaProgressOptions.onError?.invoke(error)
  },onStart = {
    lmOtaProgressOptions.onStart?.invoke()
  },isLatestVersion = {
    lmOtaProgressOptions.isLatestVersion?.invoke()
  }))
}



/** OTA */
fun checkCurrentVersionNeedUpdateByJs(version: String, checkOtaOptions: CheckOtaOptionsJSONObject): Boolean {
  // Forwards needUpdate and the version string from the check as a pair.
  return checkCurrentVersionNeedUpdate(version, CheckOtaOptions(checkVersionResult ={ needUpdate: Boolean, version: String ->
    checkOtaOptions.checkVersionResult?.invoke(needUpdate, version)
  },onError = { error: String ->
    checkOtaOptions.onError?.invoke(error)
  }))
}

fun otaUpdateWithVersionByJs(version: String, mac: String, rssi: Number, lmOtaProgressOptions: LmOtaProgressOptionsJSONObject): Boolean {
  return otaUpdateWithVersion(version, mac,rssi, LmOtaProgressOptions(onProgress = { progress: Number ->
    lmOtaProgressOptions.onProgress?.invoke(progress)
  },onComplete = {
    lmOtaProgressOptions.onComplete?.invoke()
  },onError = { error: String ->
    lmOtaProgressOptions.onError?.invoke(error)
  },onStart = {
    lmOtaProgressOptions.onStart?.invoke()
  },isLatestVersion = {
    lmOtaProgressOptions.isLatestVersion?.invoke()
  }))
}


/**
 * Pass-through to toHistoryData.
 */
fun toHistoryDataByJs(historyData: HistoryDataBean):  HistoryData {
  return toHistoryData(historyData)
}

fun toHistoryDataListByJs(dataList: List<HistoryDataBean>):  UTSArray<HistoryData> {
  return toHistoryDataList(dataList)
}
fun checkBluetoothPermissionByJs(): Boolean {
  return checkBluetoothPermission()
}
fun checkLocationPermissionByJs(): Boolean {
  return checkLocationPermission()
}
fun requestBluetoothPermissionByJs(options: RequestPermissionOptionsJSONObject) {
  // Returning a Unit call returns Unit. The wrapper only adapts the two permission callbacks, and
  // requestLocationPermissionByJs does the same for location.
  return requestBluetoothPermission(RequestPermissionOptions(onPermit = {
    options.onPermit?.invoke()
  }, onRefuse = {
    options.onRefuse?.invoke()
  }))
}
fun requestLocationPermissionByJs(options: RequestPermissionOptionsJSONObject) {
  return requestLocationPermission(RequestPermissionOptions(onPermit = {
    options.onPermit?.invoke()
  }, onRefuse = {
    options.onRefuse?.invoke()
  }))
}
fun isDeviceConnectedByJs(): Boolean {
  return isDeviceConnected()
}
/**
 * Pass-through to destorySdk, which pairs with initSdkByJs.
 */
fun destorySdkByJs(): Boolean {
  return destorySdk()
}
