/*
 * Exposes the Bluetooth Low Energy plugin API in two layers. Plain functions forward each call to
 * the shared bleManager, and the ByJs variants convert JSON-object options from the script side
 * into the typed option classes before calling the plain layer. Both layers go through the same
 * BLEManager instance, so scan, connection and callback state set through one layer is seen by the
 * other. The permission helpers pick a permission list by SDK level and hand it to UTSAndroid,
 * which checks or requests it against the current uni activity.
 */
package uts.sdk.modules.bsfBle

import android.os.Build

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.console

/**
 * Module-wide manager; since it is a var, every forwarding function reads whichever instance is
 * assigned at call time.
 */
var bleManager: BLEManager = BLEManager()
/******************************************************
 *                     uts端的api、                    *
 ******************************************************/
fun initBle(initOptions: InitOptions){
    // The callbacks inside initOptions are how later state, service and characteristic events
    // reach the caller; initBleByJs fills them from the script-side object.
    bleManager.initBle(initOptions)
}
fun startScan(scanOptions: ScanOptions){
    bleManager.startScan(scanOptions)
}
fun stopScan(){
    bleManager.stopScan()
}
fun isBleEnable():Boolean{
    return bleManager.isBleEnable()
}
fun connect(connectOptions: ConnectOptions){
    bleManager.connect(connectOptions)
}
fun disconnect(address:String){
    bleManager.disconnect(address)
}
fun getServices():Any?{
    return bleManager.getServices()
}
fun writeData(writeOptions: WriteOptions){
    bleManager.writeData(writeOptions)
}
fun readData(readOptions: ReadOptions){
    bleManager.readData(readOptions)
}
fun openNotification(notificationOptions: NotificationOptions){
    bleManager.openNotification(notificationOptions)
}
fun closeNotification(notificationOptions: NotificationOptions){
    bleManager.closeNotification(notificationOptions)
}
fun getConnectedDevices(serviceUUIDs:UTSArray<String>):UTSArray<Any>{
    // Elements come back untyped as Any; isConnected at the bottom casts them to Device.
    return bleManager.getConnectedDevices(serviceUUIDs)
}
fun checkPermission():Boolean{
    // This is the legacy list used below API 31. On newer releases it is replaced entirely, not
    // extended.
    var _permision = utsArrayOf("android.permission.BLUETOOTH_ADMIN","android.permission.BLUETOOTH");

    console.log("permissionCheck", _permision,Build.VERSION.SDK_INT,Build.VERSION_CODES.S);
    // VERSION_CODES.S is API 31. From that level on, Bluetooth access is split into the separate
    // scan, advertise and connect runtime permissions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        _permision =  utsArrayOf("android.permission.BLUETOOTH_SCAN","android.permission.BLUETOOTH_ADVERTISE","android.permission.BLUETOOTH_CONNECT");
        console.log("安卓13应用附近设备权限",_permision);
    }

    // The !! throws NullPointerException when no uni activity is available, so this must run while
    // the app's activity exists.
    if (UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, _permision)){
        console.log("当前已具备指定权限")
        return true;
    }else{
        console.log("当前不具备指定权限")
        return false;
    }
}

fun requestPermission(requestPermissionOptions: RequestPermissionOptions){
    // Uses the same version split as checkPermission, so the request covers exactly the
    // permissions that checkPermission tests.
    var _permision =  utsArrayOf("android.permission.BLUETOOTH_ADMIN","android.permission.BLUETOOTH");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        _permision =  utsArrayOf("android.permission.BLUETOOTH_SCAN","android.permission.BLUETOOTH_ADVERTISE","android.permission.BLUETOOTH_CONNECT");
    }
    console.log("permissionNeed",_permision);
    // The first callback receives the grant result; a partial grant (allRight false) is reported
    // by the second callback alone. It handles denial, where doNotAskAgain is not checked, so both
    // kinds of denial reach onRefuse the same way.
    UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, _permision, { allRight:Boolean, grantedList:UTSArray<String> ->
        if (allRight) {
            console.log("get permission")
            // onPermit is optional, and a null handler is skipped without error.
            requestPermissionOptions.onPermit?.invoke()
        }
    }, { doNotAskAgain:Boolean, grantedList:UTSArray<String> ->
        //永久拒绝，如果要申请权限，需要去到应用设置页面授权
        requestPermissionOptions.onRefuse?.invoke()
    });
}

fun checkBluetoothPermission(): Boolean {
    // Holds the same permissions as checkPermission in a different order, and does no logging.
    var _permision = utsArrayOf("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        _permision =  utsArrayOf("android.permission.BLUETOOTH_SCAN","android.permission.BLUETOOTH_CONNECT","android.permission.BLUETOOTH_ADVERTISE");
    }
    return UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, _permision);
}
fun checkLocationPermission(): Boolean {
    // Not gated by SDK level: the same fine and coarse location pair is checked on every release.
    return UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, utsArrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"));
}
/**
 * 请求app蓝牙权限
 */
fun requestBluetoothPermission(options: RequestPermissionOptions) {
    var _permision = utsArrayOf("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        _permision = utsArrayOf("android.permission.BLUETOOTH_SCAN","android.permission.BLUETOOTH_CONNECT","android.permission.BLUETOOTH_ADVERTISE");
    }
  // A partial grant reaches onRefuse through the denial callback, so onPermit runs only when every
  // listed permission is granted.
  UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, _permision, { allRight:Boolean, grantedList:UTSArray<String>  ->
    if (allRight) {
      options?.onPermit?.let {c -> c()}
    }
  }, { doNotAskAgain:Boolean, grantedList:UTSArray<String> ->
      options?.onRefuse?.let {c -> c()}
      //永久拒绝，后续判断权限不足，可以前往应用设置页面重新授权
  });
}

fun requestLocationPermission(options: RequestPermissionOptions) {
    // Unlike the Bluetooth request, this list does not depend on the SDK level.
    var _permision = utsArrayOf("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
  UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, _permision, { allRight:Boolean, grantedList:UTSArray<String>  ->
    if (allRight) {
      options?.onPermit?.let {c -> c()}
    }
  }, { doNotAskAgain:Boolean, grantedList:UTSArray<String> ->
      options?.onRefuse?.let {c -> c()}
      //永久拒绝，后续判断权限不足，可以前往应用设置页面重新授权
  });
}
/******************************************************
 *                     js端的api                      *
 ******************************************************/
fun initBleByJs(initOptions: InitOptionsJSONObject){
    // Each script callback is wrapped in a Kotlin function. The first three read their nullable
    // handler from initOptions each time the event fires and do nothing if it is absent. The
    // remaining four call their handler directly.
    val options = InitOptions(
        onBleStateChange  = fun(res: Boolean){
            val onBleStateChange = initOptions.onBleStateChange
            if(onBleStateChange != null) onBleStateChange(res)
        },
        onStateChange = fun(address: String,state: Number){
            val onStateChange = initOptions.onStateChange
            if(onStateChange != null) onStateChange(address,state)
        },
        onServicesDiscovered = fun(){
            val onServicesDiscovered = initOptions.onServicesDiscovered
            if(onServicesDiscovered != null) onServicesDiscovered()
        },
        onCharacteristicRead = fun(data:Any){
            initOptions.onCharacteristicRead(data)
        },
        onCharacteristicChanged = fun(data:Any){
            initOptions.onCharacteristicChanged(data)
        },
        onCharacteristicWrite = fun(data:Any){
            initOptions.onCharacteristicWrite(data)
        },
        onError = fun(error:Any){
            initOptions.onError(error)
        }
    )
    initBle(options)
}
fun startScanByJs(scanOptions: ScanOptionsJSONObject){
    // Only the scan callback and the service UUID filter are forwarded. Each scanned device result
    // is passed on, and nothing happens if the script gave no onDeviceScaned.
    val options = ScanOptions(
        onDeviceScaned = fun(res:Any){
            scanOptions.onDeviceScaned?.invoke(res)
        },
        serviceUUIDs = scanOptions.serviceUUIDs
    );
    startScan(options)
}
fun stopScanByJs(){
    stopScan()
}
fun isConnectedByJs(address:String, serviceId: String):Boolean{
    // Delegates to isConnected, which works from getConnectedDevices rather than a dedicated
    // manager query.
    return isConnected(address, serviceId)
}
fun isBleEnableByJs():Boolean{
    return isBleEnable()
}
fun connectByJs(connectOptions:ConnectOptionsJSONObject){
    // Only the address is copied into ConnectOptions.
    connect(ConnectOptions(
        address = connectOptions.address
    ));
}
fun disconnectByJs(address:String){
    disconnect(address)
}
fun getServicesByJs():Any?{
   return getServices()
}
fun writeDataByJs(writeOptions:WriteOptionsJSONObject){
    // Copies the payload and the service and characteristic UUIDs field for field; the manager
    // decides how the data is written.
    writeData(WriteOptions(
        data = writeOptions.data,
        serviceUUID = writeOptions.serviceUUID,
        characteristicUUID = writeOptions.characteristicUUID
    ));
}
fun readDataByJs(readOptions:ReadOptionsJSONObject){
    // The read value does not come back as a return value. It is delivered as a String through the
    // wrapped callback.
    readData(ReadOptions(
        serviceUUID = readOptions.serviceUUID,
        characteristicUUID = readOptions.characteristicUUID,
        callback = fun(data:String){
            readOptions.callback(data)
        }
    ));
}
fun openNotificationByJs(notificationOptions:NotificationOptionsJSONObject){
    // The wrapped callback receives each notification value as a String for as long as the
    // subscription is open.
    openNotification(NotificationOptions(
        serviceUUID = notificationOptions.serviceUUID,
        characteristicUUID = notificationOptions.characteristicUUID,
        callback = fun(data:String){
            notificationOptions.callback(data)
        }
    ));
}
fun closeNotificationByJs(notificationOptions:NotificationOptionsJSONObject){
    // The service and characteristic pair identifies the subscription to close. The callback is
    // wrapped the same way as in openNotificationByJs.
    closeNotification(NotificationOptions(
        serviceUUID = notificationOptions.serviceUUID,
        characteristicUUID = notificationOptions.characteristicUUID,
        callback = fun(data:String){
            notificationOptions.callback(data)
        }
    ));
}
fun getConnectedDevicesByJs(serviceUUIDs:UTSArray<String>):UTSArray<Any>{
    return getConnectedDevices(serviceUUIDs)
}
fun checkPermissionByJs():Boolean{
    return checkPermission()
}
fun requestPermissionByJs(requestPermissionOptions:RequestPermissionOptionsJSONObject){
    // Both wrappers look up the script handler when the permission outcome arrives and skip it if
    // it is null.
    requestPermission(RequestPermissionOptions(
        onPermit = fun(){
            requestPermissionOptions.onPermit?.invoke()
        },
        onRefuse = fun(){
            requestPermissionOptions.onRefuse?.invoke()
        }
    ));
}
fun checkBluetoothPermissionByJs():Boolean{
    return checkBluetoothPermission()
}
fun checkLocationPermissionByJs():Boolean{
    return checkLocationPermission()
}
fun requestBluetoothPermissionByJs(options: RequestPermissionOptionsJSONObject){
    // Same wrapping as requestPermissionByJs, but routed to the Bluetooth-only request.
    requestBluetoothPermission(RequestPermissionOptions(
        onPermit = fun(){
            options.onPermit?.invoke()
        },
        onRefuse = fun(){
            options.onRefuse?.invoke()
        }
    ));
}
fun requestLocationPermissionByJs(options: RequestPermissionOptionsJSONObject){
    // Same wrapping again, routed to the location request, which uses no version split.
    requestLocationPermission(RequestPermissionOptions(
        onPermit = fun(){
            options.onPermit?.invoke()
        },
        onRefuse = fun(){
            options.onRefuse?.invoke()
        }
    ));
}
/**
 * Asks the manager for devices connected under the single given service UUID, then looks for an
 * exact, case-sensitive address match among them. Each element is cast to Device, so an entry of
 * another type throws ClassCastException. For example, with serviceId "svc-1", the result is true
 * only if a device returned for ["svc-1"] has an address string equal to address. An empty result
 * gives false.
 */
fun isConnected(address:String, serviceId: String):Boolean{
    return bleManager.getConnectedDevices(utsArrayOf(serviceId)).any { (it as Device).address == address }
}
