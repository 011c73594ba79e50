/*
 * Adapts JSON-shaped options from the script side onto the inherited BLEManager API. Each ByJs
 * method copies fields into the matching typed options class, or wraps script callbacks in Kotlin
 * lambdas, and then calls the base method of the same name. It keeps no state of its own.
 */
package uts.sdk.modules.bsfBle

import io.dcloud.uts.UTSArray

open class BLEManagerByJs:BLEManager() {
  public fun initBleByJs (initOptions : InitOptionsJSONObject) {
      // The first three lambdas use ?.invoke, so a missing optional handler is skipped. The four
      // required ones read their lateinit callback only when the event fires, so an unset one
      // throws UninitializedPropertyAccessException at that point rather than here.
      this.initBle(InitOptions(
        { enable -> initOptions.onBleStateChange?.invoke(enable) }
        , { address, state -> initOptions.onStateChange?.invoke(address, state) }
        , { -> initOptions.onServicesDiscovered?.invoke() }
        , onCharacteristicRead = ({ res -> initOptions.onCharacteristicRead.invoke(res) })
        , onCharacteristicChanged = ({ result -> initOptions.onCharacteristicChanged.invoke(result) })
        , onCharacteristicWrite = ({ result -> initOptions.onCharacteristicWrite.invoke(result) })
        , onError = ({ error -> initOptions.onError.invoke(error) })
      ))
  }
  public fun isBleEnableByJs () : Boolean {
    return this.isBleEnable()
  }
  public fun startScanByJs (scanOptions : ScanOptionsJSONObject) {
    // Scan results reach the script only if onDeviceScaned is set; serviceUUIDs is forwarded as
    // given.
    this.startScan(ScanOptions(({ res -> scanOptions.onDeviceScaned?.invoke(res) }), scanOptions.serviceUUIDs))
  }
  public fun stopScanByJs () {
    this.stopScan()
  }
  public fun connectByJs (connectOptions : ConnectOptionsJSONObject) {
    this.connect(ConnectOptions(connectOptions.address))
  }
  public fun disconnectByJs (address : String) {
    this.disconnect(address)
  }
  public fun getServicesByJs () : Any {
    return this.getServices()
  }
  public fun getConnectedDevicesByJs (serviceUUIDs : UTSArray<String>) : UTSArray<Any> {
    return this.getConnectedDevices(serviceUUIDs)
  }
  public fun writeDataByJs (writeOptions : WriteOptionsJSONObject) {
    this.writeData(WriteOptions(writeOptions.data, writeOptions.serviceUUID, writeOptions.characteristicUUID))
  }
  public fun openNotificationByJs (notification : NotificationOptionsJSONObject) {
    this.openNotification(NotificationOptions(notification.serviceUUID, notification.characteristicUUID, ({ data -> notification.callback.invoke(data) })))
  }
  public fun closeNotificationByJs (notification : NotificationOptionsJSONObject) {
    this.closeNotification(NotificationOptions(notification.serviceUUID, notification.characteristicUUID, ({ data -> notification.callback.invoke(data) })))
  }
  public fun readDataByJs (readOptions : ReadOptionsJSONObject) {
    this.readData(ReadOptions(readOptions.serviceUUID, readOptions.characteristicUUID, ({ data -> readOptions.callback.invoke(data) })))
  }
}
