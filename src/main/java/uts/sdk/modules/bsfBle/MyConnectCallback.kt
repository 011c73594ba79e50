/*
 * Bridges Android GATT client events to script callbacks. A new connection starts service
 * discovery, then every state change goes to initOptions, and a disconnect also goes to
 * onDisconnected. Notification and read bytes become lowercase hex strings for callbacks
 * registered per characteristic through setNotification and setRead. The same events also go out
 * as JSON objects with the device address, UUID and raw bytes.
 */
package uts.sdk.modules.bsfBle

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console
import io.dcloud.uts.toLowerCase

class MyConnectCallback : BluetoothGattCallback() {
	
	/**
	 * Null until setInitOptions runs, and every forward uses safe calls, so events arriving
	 * earlier reach no script callback.
	 */
	private var initOptions: InitOptions? = null;
	/** Told of each link that goes down, so that the manager no longer counts it. */
	var onDisconnected: ((gatt: BluetoothGatt) -> Unit)? = null;
	/**
	 * Keyed by lowercase characteristic UUID, with one callback per UUID, so registering the same
	 * UUID again replaces the earlier callback.
	 */
	private val notificationMap: Map<String, (data: String) -> Unit> = Map();
	private val readMap: Map<String, (data: String) -> Unit> = Map();

	fun setInitOptions(initOptions: InitOptions) {
		this.initOptions = initOptions;
	}

	/**
	 * Keys are lowercased because lookups use UUID.toString(), which yields lowercase hex, so a
	 * caller's uppercase UUID still matches.
	 */
	public fun setNotification (characteristicUUID: String, callback: (data: String) -> Unit) {
		notificationMap.set(characteristicUUID.toLowerCase(), callback);
	}

	public fun setRead (characteristicUUID: String, callback: (data: String) -> Unit) {
		readMap.set(characteristicUUID.toLowerCase(), callback);
	}

	override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
		if (newState === BluetoothProfile.STATE_CONNECTED) {
			// 连接成功后获取服务列表
			gatt.discoverServices()
		}
		// Reports the raw BluetoothProfile state constant as a number; for a new connection, this
		// happens after discovery has been requested.
		initOptions?.onStateChange?.invoke(gatt.device.address, UTSNumber.from(newState));
		// Runs after the state callback, so script code hears of the drop before the owner forgets
		// the link.
		if (newState === BluetoothProfile.STATE_DISCONNECTED) onDisconnected?.invoke(gatt);
	}
	
	override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
		// 当连接成功并发现服务后，可以在此处发送蓝牙指令
		gatt.services?.forEach { service ->
			service.characteristics.forEach { characteristic ->
				characteristic.descriptors.forEach { descriptor ->
				}
			}
		}
		// Fires whatever the status, so a failed discovery also reaches onServicesDiscovered.
		initOptions?.onServicesDiscovered?.invoke()
	}
	
	// 特征值变化通知时触发
	override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
		console.log("Characteristic changed: "+characteristic.value)
		
		// 16进制字符串
		var hexString = ""
		// Each byte becomes two hex digits, and negative bytes print unsigned, so bytes 0x01 and
		// 0xAB give "01ab".
		for (byte in characteristic.value) {
		  hexString += "%02x".format(byte) // Ensuring two digits for each value
		}
		// Only a callback registered under this exact UUID string gets the hex; other
		// notifications skip this step.
		if(notificationMap.keys.contains(characteristic.uuid.toString())) { 
			notificationMap.get(characteristic.uuid.toString())!!(hexString);
		}
		
		// TODO 改成单独定义业务数据对象
		val data = object: UTSJSONObject() {
			var deviceId: String? = gatt.device.address
			var characteristicUUID: String = characteristic.uuid.toString()
			var data: UTSArray<Number> = UTSArray.fromNative(characteristic.value)
		}
		initOptions?.onCharacteristicChanged?.invoke(data)
	}

	// 带 value 参数的 onCharacteristicChanged 重载
	override fun onCharacteristicChanged(
		gatt: BluetoothGatt,
		characteristic: BluetoothGattCharacteristic,
		value: ByteArray
	) {
		// Same handling as the overload above, but the bytes come from the value argument instead
		// of characteristic.value.
		console.log("Characteristic changed: "+value)
		
		// 16进制字符串
		var hexString = ""
		for (byte in value) {
		  hexString += "%02x".format(byte) // Ensuring two digits for each value
		}
		if(notificationMap.keys.contains(characteristic.uuid.toString())) { 
			notificationMap.get(characteristic.uuid.toString())!!(hexString);
		}
		
		// TODO 改成单独定义业务数据对象
		val data = object: UTSJSONObject() {
			var deviceId: String? = gatt.device.address
			var characteristicUUID: String = characteristic.uuid.toString()
			var data: UTSArray<Number> = UTSArray.fromNative(value)
		}
		initOptions?.onCharacteristicChanged?.invoke(data)
	}

	override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
		if (status === BluetoothGatt.GATT_SUCCESS) {
			console.log("BLE", "Characteristic written successfully")
		} else {
			console.log("BLE", "Characteristic write failed, status: $status")
		}
		val data = object: UTSJSONObject() {
			var deviceId: String? = gatt.device.address
			var characteristicUUID: String = characteristic.uuid.toString()
			var status: Number = UTSNumber.from(status)
		}
		// The write result goes to script whatever the status, so callers must check status
		// themselves.
		initOptions?.onCharacteristicWrite?.invoke(data)
	}

	// 当连接的硬件有数据返回时会触发
	override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
		console.log("Received data: \${value}")
		// TODO 改成单独定义业务数据对象
		val data = object: UTSJSONObject() {
			var deviceId: String? = gatt.device.address
			var characteristicUUID: String = characteristic.uuid.toString()
			var status: Number = UTSNumber.from(status)
			var data: UTSArray<Number> = UTSArray.fromNative(value)
		}
		// The read callback runs before the JSON callback, even when status reports failure, and
		// it stays registered afterwards.
		readMap.get(characteristic.uuid.toString())?.invoke(value.joinToString("") { "%02x".format(it) })
		initOptions?.onCharacteristicRead?.invoke(data)
	}
}
