/*
 * Wraps a Bluetooth wristband SDK for a UTS plugin on Android, with a native set of functions and
 * a matching set of `...ByJs` functions for JavaScript callers. `initSDK` sets up the RtkCore and
 * RtkDfu libraries and registers one manager callback, which is how connection, login, device and
 * sync events come back. The manager callback and the scan callback are held in the two top-level
 * variables, the only state shared here; `stopScan` and `destroySDK` clear them. Most commands
 * pass straight to the `WristbandManager` singleton and return its Boolean. The day-based getters
 * read stored records from the local database and hand them to a callback before returning. The
 * `ByJs` versions rebuild option objects, wrapping each optional JS handler in a lambda.
 */
package uts.sdk.modules.bsfCavo

import android.os.Build
import com.realsil.sdk.core.RtkConfigure
import com.realsil.sdk.core.RtkCore
import com.realsil.sdk.dfu.RtkDfu
import com.renrilin.ukprotocollibary.WristbandManager
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerSleepAdjustPacket
import com.renrilin.ukprotocollibary.model.db.GlobalGreenDAO
import com.renrilin.ukprotocollibary.model.enums.DeviceLanguage
import com.renrilin.ukprotocollibary.model.sleep.SleepData
import com.renrilin.ukprotocollibary.model.sport.SportData
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf

/**
 * SDK回调
 */
var myWristbandManagerCallback: MyWristbandManagerCallback? = null

/**
 * SDK扫描回调
 */
var myWristbandScanCallback: MyWristbandScanCallback? = null

/**
 * 初始化SDK
 */
fun initSDK(initOptions: InitOptions): Unit {
  // Logging is fully on with the tag "OTA" and global level 1, and this config is given to RtkCore
  // before RtkDfu starts. `getUniActivity()!!` throws if no activity is available.
  val config = RtkConfigure.Builder().debugEnabled(true).printLog(true).logTag("OTA").globalLogLevel(1).build()
  RtkCore.initialize(UTSAndroid.getUniActivity()!!, config)
  RtkDfu.initialize(UTSAndroid.getUniActivity()!!, true)
  // The instance is kept so that `destroySDK` can unregister this same object later. A second
  // `initSDK` call overwrites the reference, so `destroySDK` then unregisters only the most recent
  // instance.
  myWristbandManagerCallback = MyWristbandManagerCallback(initOptions)
  WristbandManager.getInstance().registerCallback(myWristbandManagerCallback!!)
}

/**
 * 开始扫描设备
 */
fun startScan(scanOptions: ScanOptions): Unit {
  // The scan callback stays referenced here until `stopScan` sets it back to null.
  myWristbandScanCallback = MyWristbandScanCallback(scanOptions)
  WristbandManager.getInstance().startScan(true, myWristbandScanCallback!!)
}

/**
 * 取消扫描设备
 */
fun stopScan(): Unit {
  WristbandManager.getInstance().stopScan()
  // Nulled after stopping, so this module no longer holds the scan wrapper or the JS handlers it
  // captured.
  myWristbandScanCallback = null
}

/**
 * 连接设备
 */
fun connect(mac: String): Unit {
  // The MAC string is passed through unchanged. Nothing is returned, so the caller has to watch
  // the callbacks registered in `initSDK` for the outcome.
  WristbandManager.getInstance().connect(mac)
}

/**
 * 断开连接
 */
fun disconnect(): Unit {
  WristbandManager.getInstance().close()
}

/**
 * 解除绑定
 */
fun unbond(): Boolean {
  return WristbandManager.getInstance().sendRemoveBondCommand()
}

/**
 * 登录
 */
fun login(uid: String): Unit {
  WristbandManager.getInstance().startLoginProcess(uid)
}

/**
 * 是否连接
 */
fun isConnect(): Boolean {
  return WristbandManager.getInstance().isConnect()
}

/**
 * 请求登录
 */
fun requestLogin(uid: String): Boolean {
  return WristbandManager.getInstance().requestLogin(uid)
}

/**
 * 获取设备信息
 */
fun getDeviceInfo(): Boolean {
  return WristbandManager.getInstance().requestDeviceInfo()
}

/**
 * 获取设备功能
 */
fun getDeviceFunction(): Boolean {
  return WristbandManager.getInstance().sendFunctionReq()
}

/**
 * 发起同步时间命令
 */
fun syncTime(): Boolean {
  return WristbandManager.getInstance().setTimeSync()
}

/**
 * 设置语言(DeviceLanguage 的序号)
 */
fun setLanguage(lan: Number): Boolean {
  // `lan` is used as an ordinal into `DeviceLanguage.values()`, so 0 picks the first declared
  // constant. `toInt` truncates fractions, so 2.7 becomes 2, and a negative or too-large index
  // throws `ArrayIndexOutOfBoundsException`.
  return WristbandManager.getInstance().settingLanguage(DeviceLanguage.values()[lan.toInt()])
}

/**
 * 发起同步数据命令
 */
fun syncData(): Boolean {
  return WristbandManager.getInstance().sendDataRequest()
}

/**
 * 获取某天的睡眠数据
 */
fun getSleepData(getDataOptions: GetDataOptions): Unit {
  // Each date part is truncated by `toInt`, so a month of 3.9 queries month 3. The query runs on
  // the calling thread, and the callback fires once before `getSleepData` returns.
  val data: List<SleepData> = GlobalGreenDAO.getInstance().loadSleepDataByDate(getDataOptions.year.toInt(), getDataOptions.month.toInt(), getDataOptions.day.toInt())
  getDataOptions.callback.invoke(UTSArray.fromNative(data))
}

/**
 * 获取某天的运动数据
 */
fun getStepData(getDataOptions: GetDataOptions): Unit {
  // Follows the same path as `getSleepData`, but loads sport records for the given day.
  val data: List<SportData> = GlobalGreenDAO.getInstance().loadSportDataByDate(getDataOptions.year.toInt(), getDataOptions.month.toInt(), getDataOptions.day.toInt())
  getDataOptions.callback.invoke(UTSArray.fromNative(data))
}

/**
 * 发送当天的总步数，总距离，总能量
 */
fun setStepData(step: Number, distance: Number, calory: Number): Boolean {
  // All three values are truncated with `toLong`, so 1234.9 steps is sent as 1234.
  return WristbandManager.getInstance().sendSyncTodayStepCommand(step.toLong(), distance.toLong(), calory.toLong())
}

/**
 * 设置矫正睡眠数据
 */
fun setSleepData(lightMinutes: Number, deepMinutes: Number, quality: Number): Boolean {
  // The packet takes the truncated values in the order light minutes, deep minutes, then quality.
  val data = ApplicationLayerSleepAdjustPacket(lightMinutes.toInt(), deepMinutes.toInt(), quality.toInt())
  return WristbandManager.getInstance().settingSleepAdjust(data)
}

/**
 * 销毁SDK
 */
fun destroySDK(): Boolean {
  // When `initSDK` was never called, or `destroySDK` already ran, the guard skips unregistering.
  // The result is `true` in every case, so it does not show whether anything was removed, and the
  // scan callback is left untouched.
  if (myWristbandManagerCallback != null) {
    WristbandManager.getInstance().unRegisterCallback(myWristbandManagerCallback!!)
    myWristbandManagerCallback = null
  }
  return true
}

/**
 * 检查权限
 */
fun checkPermission(): Boolean {
  var permissions = utsArrayOf(
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.ACCESS_COARSE_LOCATION",
    "android.permission.BLUETOOTH_ADMIN",
    "android.permission.BLUETOOTH"
  )
  // From Android 12 (API level 31, `VERSION_CODES.S`) the list switches to the runtime scan,
  // connect and advertise Bluetooth permissions plus location. Older versions check the legacy
  // `BLUETOOTH` and `BLUETOOTH_ADMIN` together with location.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    permissions = utsArrayOf(
      "android.permission.BLUETOOTH_SCAN",
      "android.permission.BLUETOOTH_CONNECT",
      "android.permission.BLUETOOTH_ADVERTISE",
      "android.permission.ACCESS_FINE_LOCATION",
      "android.permission.ACCESS_COARSE_LOCATION"
    )
  }
  console.log(permissions)
  // The whole list is checked in one call, and the result comes back as a plain Boolean after
  // logging.
  if (UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, permissions)) {
    console.log("当前已具备指定权限")
    return true
  }
  console.log("当前不具备指定权限")
  return false
}

/**
 * 请求权限
 */
fun requestPermission(requestPermissionOptions: RequestPermissionOptions): Unit {
  var permissions = utsArrayOf(
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.ACCESS_COARSE_LOCATION",
    "android.permission.BLUETOOTH_ADMIN",
    "android.permission.BLUETOOTH"
  )
  // The same version switch as in `checkPermission`, so a request covers exactly the set that
  // `checkPermission` later tests; the two lists have to be edited together.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    permissions = utsArrayOf(
      "android.permission.BLUETOOTH_SCAN",
      "android.permission.BLUETOOTH_CONNECT",
      "android.permission.BLUETOOTH_ADVERTISE",
      "android.permission.ACCESS_FINE_LOCATION",
      "android.permission.ACCESS_COARSE_LOCATION"
    )
  }
  // The first callback reports the grant; allRight is compared to true so that only a full grant
  // calls onPermit. The second callback covers denial, also of part of the request, which ends in
  // onRefuse, so the caller gets exactly one of the two.
  UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, permissions, fun(allRight, _) {
    if (allRight == true) {
      console.log("get permission")
      requestPermissionOptions.onPermit?.invoke()
    }
  }, fun(_, _) {
    requestPermissionOptions.onRefuse?.invoke()
  })
}

/**
 * to JS
 */

/**
 * 初始化SDK
 */
fun initSDKByJs(initOptions: InitOptionsJSONObject): Unit {
  // Every handler is forwarded with `?.invoke`, so a JS handler that was not supplied turns that
  // event into a no-op instead of a null failure.
  return initSDK(InitOptions(
    onConnectionStateChange = { res ->
      initOptions.onConnectionStateChange?.invoke(res)
    },
    onConnectionSuccess = { state ->
      initOptions.onConnectionSuccess?.invoke(state)
    },
    onError = { res ->
      initOptions.onError?.invoke(res)
    },
    onLoginStateChange = { res ->
      initOptions.onLoginStateChange?.invoke(res)
    },
    onDeviceInfo = { res ->
      initOptions.onDeviceInfo?.invoke(res)
    },
    onDeviceFunction = { res ->
      initOptions.onDeviceFunction?.invoke(res)
    },
    onStepDataReceiveIndication = { res ->
      initOptions.onStepDataReceiveIndication?.invoke(res)
    },
    onSleepDataReceiveIndication = { res ->
      initOptions.onSleepDataReceiveIndication?.invoke(res)
    },
    onSyncDataBegin = {
      initOptions.onSyncDataBegin?.invoke()
    },
    onSyncDataEnd = {
      initOptions.onSyncDataEnd?.invoke()
    }
  ))
}

/**
 * 开始扫描设备
 */
fun startScanByJs(scanOptions: ScanOptionsJSONObject): Unit {
  // Uses the same null-tolerant forwarding as `initSDKByJs`; `device` and `rssi` reach the JS
  // handler unchanged.
  val args = ScanOptions(
    onWristbandDeviceFind = { device, rssi ->
      scanOptions.onWristbandDeviceFind?.invoke(device, rssi)
    },
    onLeScanEnable = { enable ->
      scanOptions.onLeScanEnable?.invoke(enable)
    },
    onWristbandLoginStateChange = { loginState ->
      scanOptions.onWristbandLoginStateChange?.invoke(loginState)
    },
    onStartLeScan = {
      scanOptions.onStartLeScan?.invoke()
    },
    onCancelLeScan = {
      scanOptions.onCancelLeScan?.invoke()
    },
    onStopLeScan = {
      scanOptions.onStopLeScan?.invoke()
    }
  )
  return startScan(args)
}

/**
 * 取消扫描设备
 */
fun stopScanByJs(): Unit {
  return stopScan()
}

/**
 * 连接设备
 */
fun connectByJs(mac: String): Unit {
  // Like the other one-line `ByJs` functions, this adds no conversion; arguments and results pass
  // through as they are.
  return connect(mac)
}

/**
 * 断开连接
 */
fun disconnectByJs(): Unit {
  return disconnect()
}

/**
 * 解除绑定
 */
fun unbondByJs(): Boolean {
  return unbond()
}

/**
 * 登录
 */
fun loginByJs(uid: String): Unit {
  return login(uid)
}

/**
 * 是否连接
 */
fun isConnectByJs(): Boolean {
  return isConnect()
}

/**
 * 请求登录
 */
fun requestLoginByJs(uid: String): Boolean {
  return requestLogin(uid)
}

/**
 * 获取设备信息
 */
fun getDeviceInfoByJs(): Boolean {
  return getDeviceInfo()
}

/**
 * 获取设备功能
 */
fun getDeviceFunctionByJs(): Boolean {
  return getDeviceFunction()
}

/**
 * 发起同步时间命令
 */
fun syncTimeByJs(): Boolean {
  return syncTime()
}

/**
 * 设置语言
 */
fun setLanguageByJs(lan: Number): Boolean {
  return setLanguage(lan)
}

/**
 * 发起同步数据命令
 */
fun syncDataByJs(): Boolean {
  return syncData()
}

/**
 * 获取某天的睡眠数据
 */
fun getSleepDataByJs(getDataOptions: GetDataOptionsJSONObject): Unit {
  // `year`, `month` and `day` are copied as `Number` and converted to `Int` only inside
  // `getSleepData`. The JS callback is called directly, without a null check.
  val args = GetDataOptions(
    year = getDataOptions.year,
    month = getDataOptions.month,
    day = getDataOptions.day,
    callback = { res ->
      getDataOptions.callback(res)
    }
  )
  return getSleepData(args)
}

/**
 * 获取某天的运动数据
 */
fun getStepDataByJs(getDataOptions: GetDataOptionsJSONObject): Unit {
  // Builds the same options as `getSleepDataByJs` but routes them to the sport-data query.
  val args = GetDataOptions(
    year = getDataOptions.year,
    month = getDataOptions.month,
    day = getDataOptions.day,
    callback = { res ->
      getDataOptions.callback(res)
    }
  )
  return getStepData(args)
}

/**
 * 设置步数
 */
fun setStepDataByJs(step: Number, distance: Number, calory: Number): Boolean {
  return setStepData(step, distance, calory)
}

/**
 * 矫正睡眠数据
 */
fun setSleepDataByJs(lightMinutes: Number, deepMinutes: Number, quality: Number): Boolean {
  return setSleepData(lightMinutes, deepMinutes, quality)
}

/**
 * 销毁SDK
 */
fun destroySDKByJs(): Boolean {
  // Always returns `true`, because `destroySDK` does.
  return destroySDK()
}

/**
 * 检查权限
 */
fun checkPermissionByJs(): Boolean {
  return checkPermission()
}

/**
 * 请求权限
 */
fun requestPermissionByJs(requestPermissionOptions: RequestPermissionOptionsJSONObject): Unit {
  // Both handlers are optional, so a missing JS handler means that outcome is ignored without an
  // error.
  val args = RequestPermissionOptions(
    onPermit = {
      requestPermissionOptions.onPermit?.invoke()
    },
    onRefuse = {
      requestPermissionOptions.onRefuse?.invoke()
    }
  )
  return requestPermission(args)
}
