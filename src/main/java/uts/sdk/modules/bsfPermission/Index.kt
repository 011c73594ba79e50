/*
 * Translates short permission names such as "camera" into Android runtime permission strings, then
 * checks or requests them through UTSAndroid and reports the outcome through option callbacks.
 * Unless isCustom is set, PERMISSION_MAP drives this forward mapping for both checkPermission and
 * requestPermission; with isCustom, the caller's strings pass through unchanged. On denial,
 * SYSTEM_TO_SIMPLE_MAP turns the denied system names back into short names, so PERMISSION_DESC_MAP
 * can supply one explanation line per short name in the optional settings dialog. The ByJs
 * functions copy JSON-shaped options into typed options and forward them to the same two entry
 * points.
 */
package uts.sdk.modules.bsfPermission

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Build
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSRegExp
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uts.replace
import io.dcloud.uts.toString_number_nullable
import io.dcloud.uts.utsArrayOf

// 权限映射表
val PERMISSION_MAP: UTSJSONObject = object : UTSJSONObject() {
  // Keys are the short names callers pass, and each value lists the system permissions checked or
  // requested together, so asking for "location" covers both the fine and coarse permission.
  var location = utsArrayOf(
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.ACCESS_COARSE_LOCATION"
  )
  var camera = utsArrayOf("android.permission.CAMERA")
  // Chosen once, when this object is first initialized, from the running device's SDK level.
  var bluetooth = getBluetoothPermissions()
  var storage_read = utsArrayOf("android.permission.READ_EXTERNAL_STORAGE")
  var storage_write = utsArrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
  var microphone = utsArrayOf("android.permission.RECORD_AUDIO")
  var contacts_read = utsArrayOf("android.permission.READ_CONTACTS")
  var contacts_write = utsArrayOf("android.permission.WRITE_CONTACTS")
  var calendar_read = utsArrayOf("android.permission.READ_CALENDAR")
  var calendar_write = utsArrayOf("android.permission.WRITE_CALENDAR")
  var phone_read = utsArrayOf("android.permission.READ_PHONE_STATE")
  var phone_call = utsArrayOf("android.permission.CALL_PHONE")
  var sms_read = utsArrayOf("android.permission.READ_SMS")
  var sms_send = utsArrayOf("android.permission.SEND_SMS")
  var health = utsArrayOf("android.permission.ACTIVITY_RECOGNITION",
    "android.permission.BODY_SENSORS",
    "android.permission.BODY_SENSORS_BACKGROUND")
  var nearby_devices = utsArrayOf("android.permission.NEARBY_WIFI_DEVICES")
}

// 权限说明映射表
val PERMISSION_DESC_MAP: UTSJSONObject = object : UTSJSONObject() {
  var location = "需要位置权限以获取您的位置信息"
  var camera = "需要相机权限以使用拍照功能"
  var bluetooth = "需要蓝牙权限以使用蓝牙功能"
  var storage_read = "需要存储读取权限以访问文件"
  var storage_write = "需要存储写入权限以保存文件"
  var microphone = "需要麦克风权限以使用语音功能"
  var contacts_read = "需要通讯录读取权限以访问联系人"
  var contacts_write = "需要通讯录写入权限以修改联系人"
  var calendar_read = "需要日历读取权限以查看日程"
  var calendar_write = "需要日历写入权限以修改日程"
  var phone_read = "需要电话读取权限以获取设备信息"
  var phone_call = "需要电话拨打权限以拨打电话"
  var sms_read = "需要短信读取权限以读取短信"
  var sms_send = "需要短信发送权限以发送短信"
  var health = "需要运动健康权限以获取您的运动数据"
  var nearby_devices = "需要附近设备权限以发现和连接附近的设备"
}

// 系统权限名到基础权限名的映射
val SYSTEM_TO_SIMPLE_MAP: UTSJSONObject = object : UTSJSONObject() {
  // Keys are system permission names with each dot replaced by an underscore, matching the key
  // built in the denial callback. Several system names collapse to one short name; for example,
  // both location permissions map to "location".
  var android_permission_ACCESS_FINE_LOCATION = "location"
  var android_permission_ACCESS_COARSE_LOCATION = "location"
  var android_permission_CAMERA = "camera"
  var android_permission_BLUETOOTH = "bluetooth"
  var android_permission_BLUETOOTH_ADMIN = "bluetooth"
  var android_permission_READ_EXTERNAL_STORAGE = "storage_read"
  var android_permission_WRITE_EXTERNAL_STORAGE = "storage_write"
  var android_permission_RECORD_AUDIO = "microphone"
  var android_permission_READ_CONTACTS = "contacts_read"
  var android_permission_WRITE_CONTACTS = "contacts_write"
  var android_permission_READ_CALENDAR = "calendar_read"
  var android_permission_WRITE_CALENDAR = "calendar_write"
  var android_permission_READ_PHONE_STATE = "phone_read"
  var android_permission_CALL_PHONE = "phone_call"
  var android_permission_READ_SMS = "sms_read"
  var android_permission_SEND_SMS = "sms_send"
  var android_permission_ACTIVITY_RECOGNITION = "health"
  var android_permission_BODY_SENSORS = "health"
  var android_permission_BODY_SENSORS_BACKGROUND = "health"
  var android_permission_NEARBY_WIFI_DEVICES = "nearby_devices"
}

/**
 * On Android 12 (SDK_INT >= S) and later this returns the scan, connect and advertise permissions
 * plus both location permissions; earlier versions get fine location with BLUETOOTH and
 * BLUETOOTH_ADMIN. Permissions absent from SYSTEM_TO_SIMPLE_MAP, such as BLUETOOTH_SCAN, produce
 * no description line when denied.
 */
fun getBluetoothPermissions(): UTSArray<String> {
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
    utsArrayOf(
      "android.permission.BLUETOOTH_SCAN",
      "android.permission.BLUETOOTH_CONNECT",
      "android.permission.BLUETOOTH_ADVERTISE",
      "android.permission.ACCESS_FINE_LOCATION",
      "android.permission.ACCESS_COARSE_LOCATION"
    )
  } else {
    utsArrayOf(
      "android.permission.ACCESS_FINE_LOCATION",
      "android.permission.BLUETOOTH",
      "android.permission.BLUETOOTH_ADMIN"
    )
  }
}

/**
 * Returns true only when every resolved system permission is granted. A null or empty list, or any
 * short name missing from PERMISSION_MAP when isCustom is false, yields false without asking the
 * system.
 */
fun checkPermission(checkPermissionOptions: CheckPermissionOptions): Boolean {
  var permissions = checkPermissionOptions.permissions
  val isCustom = checkPermissionOptions.isCustom

  if (permissions == null || numberEquals(permissions.length, 0)) {
    console.log("未传入权限数组")
    return false
  }

  // 非自定义权限需要映射到实际权限
  if (!isCustom) {
    // Arrays are concatenated in input order and repeats are kept; for example,
    // ["location","bluetooth"] on SDK 31 gives seven entries, with both location permissions
    // appearing twice.
    var mappedPermissions = UTSArray<String>()
    for (p in permissions) {
      val mapped = PERMISSION_MAP[p]
      if (mapped != null) {
        mappedPermissions = mappedPermissions.concat(mapped)
      } else {
        console.log("未知的权限类型: "+p)
        return false
      }
    }
    permissions = mappedPermissions
  }
  val allGranted = UTSAndroid.checkSystemPermissionGranted(
    UTSAndroid.getUniActivity()!!,
    permissions
  )
  console.log(if (allGranted) "所有权限已授权" else "部分权限未授权")
  return allGranted
}


/**
 * Returns without invoking any callback when the list is null or empty or a short name is unknown.
 * Otherwise the outcome arrives through onPermit, onRefuse or onRefuseAndNotAsk, or through
 * onError if starting the request throws.
 */
fun requestPermission(requestPermissionOptions: RequestPermissionOptions) {
  var permissions = requestPermissionOptions.permissions
  val isCustom = requestPermissionOptions.isCustom
  val showModal = requestPermissionOptions.showModal

  if (permissions == null || numberEquals(permissions.length, 0)) {
    console.log("未传入权限数组")
    return
  }

  // ==== 自定义权限，直接用原始权限 ====
  val finalPermissions = if (isCustom) {
    permissions
  } else {
    // ==== 根据 PERMISSION_MAP 映射 ====
    var mappedPermissions = UTSArray<String>()
    // Uses the same mapping as checkPermission; a single unknown name aborts the whole request, so
    // no permission in the list is asked for.
    for (p in permissions) {
      val mapped = PERMISSION_MAP[p]
      if (mapped != null) {
        mappedPermissions = mappedPermissions.concat(mapped)
      } else {
        console.log("未知的权限类型: $p")
        return
      }
    }
    mappedPermissions
  }

  console.log("finalPermissions", finalPermissions)

  // The catch covers exceptions thrown while starting the request and passes the exception's
  // string form to onError.
  try {
    // ==== 发起权限申请 ====
    UTSAndroid.requestSystemPermission(
      UTSAndroid.getUniActivity()!!,
      finalPermissions,
      { granted: Boolean, grantedList: UTSArray<String> ->
        console.log("get permission", granted)
        // A partial grant is reported as a refusal by the denial callback alone.
        if (granted) {
          // ==== 同意回调 ====
          requestPermissionOptions?.onPermit?.invoke()
        }
      },
      { deniedAlways: Boolean, deniedList: UTSArray<String> ->
        console.log("refuse permission", deniedAlways, deniedList)

        // ==== 将被拒绝的系统权限转为基础权限名 ====
        val deniedSimplePermissions = deniedList.map { permission: String ->
          // 替换点号为下划线以匹配映射表的key
          val key = permission.replace(UTSRegExp("\\.", "g"), "_")
          // Names not in the table, such as the newer Bluetooth permissions, yield null and are
          // removed by filterNotNull. toSet then keeps each short name once, so denying both
          // location permissions yields a single "location".
          SYSTEM_TO_SIMPLE_MAP[key] as String?
        }.filterNotNull().toSet()

        console.log("deniedSimplePermissions", deniedSimplePermissions)

        // Runs when showModal is set and the system will not ask again; a plain denial can be asked again.
        if (showModal && deniedAlways) {
          // ==== 展示权限说明 Modal ====
          var message = "需要以下权限才能正常使用功能：\n"
          // Each line is the description for one distinct denied short name, so a denied
          // permission with no short name adds nothing to the message.
          for (p in deniedSimplePermissions) {
            message += "\n" + PERMISSION_DESC_MAP[p].toString_number_nullable(10)
          }
          message += "\n\n您已选择不再询问，请在系统设置中手动开启权限。"

          val uniActivity = UTSAndroid.getUniActivity()!!
          val builder = AlertDialog.Builder(uniActivity)
          builder.setTitle("权限说明")
          builder.setMessage(message)
          // The settings shortcut receives the raw system names from deniedList rather than the
          // short names, so unmapped denied permissions are still passed along.
          builder.setPositiveButton("去设置", DialogInterface.OnClickListener { dialog, which ->
            UTSAndroid.gotoSystemPermissionActivity(uniActivity, deniedList)
          })
          // A null listener makes Cancel only close the dialog.
          builder.setNegativeButton("取消", null)
          builder.create().show()
        }

        // The callback is chosen by deniedAlways alone and runs right after the dialog is shown,
        // without waiting for either button. As a result, onRefuseAndNotAsk fires whether or not
        // showModal is set.
        if (deniedAlways) {
          // ==== 禁止询问回调 ====
          requestPermissionOptions?.onRefuseAndNotAsk?.invoke()
        } else {
          // ==== 普通拒绝 ====
          requestPermissionOptions?.onRefuse?.invoke()
        }
      }
    )
  } catch (e: Throwable) {
    // ==== 错误回调 ====
    console.error("权限请求失败:", e)
    requestPermissionOptions.onError?.invoke(e.toString())
  }
}


/**
 * Copies the two JSON fields into CheckPermissionOptions, so JS callers share the same check logic
 * and result.
 */
fun checkPermissionByJs(checkPermissionOptions: CheckPermissionOptionsJSONObject): Boolean {
  return checkPermission(CheckPermissionOptions(
    checkPermissionOptions.permissions,
    checkPermissionOptions.isCustom
  ))
}

/**
 * Each callback is wrapped in a lambda using ?.invoke, so a missing JSON callback becomes a no-op
 * in the typed options instead of a null.
 */
fun requestPermissionByJs(requestPermissionOptions: RequestPermissionOptionsJSONObject) {
  requestPermission(RequestPermissionOptions(
    permissions = requestPermissionOptions.permissions,
    isCustom = requestPermissionOptions.isCustom,
    showModal = requestPermissionOptions.showModal,
    onPermit = { requestPermissionOptions.onPermit?.invoke() },
    onRefuse = { requestPermissionOptions.onRefuse?.invoke() },
    onError = { e: String -> requestPermissionOptions.onError?.invoke(e) },
    onRefuseAndNotAsk = { requestPermissionOptions.onRefuseAndNotAsk?.invoke() }
  ))
}
