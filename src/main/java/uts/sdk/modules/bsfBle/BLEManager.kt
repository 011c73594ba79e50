/*
 * initBle stores the options and registers the adapter-state receiver once. Scans run with one
 * callback at a time, replacing any scan before. connect keeps each GATT in a map by address.
 * Entries leave the map through disconnect or through the connect callback's onDisconnected hook.
 * Reads, writes and notifications go to the first stored GATT, in connect order, that has the
 * service and characteristic. Each failure is logged and passed to onError when initBle has set
 * it.
 */
package uts.sdk.modules.bsfBle

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothStatusCodes
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.ParcelUuid
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console
import java.util.UUID

/**
 * Joins this module's scan and GATT callbacks to Android's Bluetooth adapter, scanner and GATT. Each
 * device keeps its GATT by address until its link goes down; reads, writes and notifications go to the
 * connected device that offers the named service.
 */
open class BLEManager {
	/**
	 * One callback object serves every GATT opened here.
	 */
	private val connectCallback = MyConnectCallback()
	private var initOptions: InitOptions? = null
	private var stateReceiver: BroadcastReceiver? = null
	private var scanCallback: MyScanCallback? = null
	/**
	 * Insertion order is kept, so find and getServices visit devices in the order they were
	 * connected.
	 */
	private val gatts = LinkedHashMap<String, BluetoothGatt>()

	init {
		// A link that went down (the device dropped it, or it never came up) is closed and no longer counted.
		connectCallback.onDisconnected = { gatt -> if (gatts[gatt.device.address] === gatt) gatts.remove(gatt.device.address)!!.close() }
	}

	/**
	 * Throws when the runtime has no app context.
	 */
	private fun context(): Context = UTSAndroid.getAppContext()!!

	private fun adapter(): BluetoothAdapter? =
		(context().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

	/**
	 * Always logged; passed on only once initBle has given options with onError.
	 */
	private fun error(message: String) {
		console.log("BLE", message)
		initOptions?.onError?.invoke(message)
	}

	/**
	 * Options are replaced on every call, but the receiver is registered only on the first.
	 * Turning-on and turning-off states are ignored.
	 */
	fun initBle(initOptions: InitOptions) {
		this.initOptions = initOptions
		connectCallback.setInitOptions(initOptions)
		if (stateReceiver != null) return
		val receiver = object : BroadcastReceiver() {
			override fun onReceive(context: Context, intent: Intent) {
				when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
					BluetoothAdapter.STATE_ON -> this@BLEManager.initOptions?.onBleStateChange?.invoke(true)
					BluetoothAdapter.STATE_OFF -> this@BLEManager.initOptions?.onBleStateChange?.invoke(false)
				}
			}
		}
		context().registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
		stateReceiver = receiver
	}

	fun isBleEnable(): Boolean {
		return adapter()?.isEnabled == true
	}

	/**
	 * A missing adapter or scanner (Bluetooth off) is reported as an error.
	 */
	fun startScan(scanOptions: ScanOptions) {
		val scanner = adapter()?.bluetoothLeScanner
		if (scanner == null) {
			error("Bluetooth is off")
			return
		}
		// Any running scan is stopped first.
		stopScan()
		val callback = MyScanCallback(scanOptions)
		scanCallback = callback
		val uuids = scanOptions.serviceUUIDs
		if (uuids == null || uuids.isEmpty()) {
			scanner.startScan(callback)
		} else {
			// Filters are used only when UUIDs are given. A malformed UUID string throws
			// IllegalArgumentException.
			val filters = uuids.map { ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(it)).build() }
			scanner.startScan(filters, ScanSettings.Builder().build(), callback)
		}
	}

	/**
	 * Does nothing when no scan is running.
	 */
	fun stopScan() {
		val callback = scanCallback ?: return
		scanCallback = null
		adapter()?.bluetoothLeScanner?.stopScan(callback)
	}

	fun connect(connectOptions: ConnectOptions) {
		val adapter = adapter() ?: return error("Bluetooth is off")
		val address = connectOptions.address
		// A GATT already held for the address is closed first, so each address has one.
		gatts.remove(address)?.close()
		// autoConnect is false. A malformed address throws IllegalArgumentException from
		// getRemoteDevice.
		gatts[address] = adapter.getRemoteDevice(address).connectGatt(context(), false, connectCallback)
	}

	fun disconnect(address: String) {
		// The entry is removed before disconnecting, so the later onDisconnected hook finds
		// nothing to close again.
		val gatt = gatts.remove(address) ?: return error("$address is not connected")
		gatt.disconnect()
		gatt.close()
	}

	/** The services that the connected devices offer, each with its characteristics. */
	fun getServices(): Any {
		// Empty for a device until its services are discovered. There is one entry per device and
		// service.
		val services = UTSArray<Any>()
		for ((address, gatt) in gatts) {
			for (service in gatt.services) {
				services.push(object : UTSJSONObject() {
					var deviceId: String = address
					var uuid: String = service.uuid.toString()
					var characteristics: UTSArray<Any> = UTSArray.fromNative(service.characteristics.map { c ->
						object : UTSJSONObject() {
							var uuid: String = c.uuid.toString()
							// A bitmask of characteristic properties: 0x12 is read (0x02) plus
							// notify (0x10).
							var properties: Number = UTSNumber.from(c.properties)
						}
					})
				})
			}
		}
		return services
	}

	fun writeData(writeOptions: WriteOptions) {
		val (gatt, characteristic) = find(writeOptions.serviceUUID, writeOptions.characteristicUUID) ?: return
		// Each value is cut to its low eight bits, so 256 becomes 0.
		val bytes = ByteArray(writeOptions.data.size) { writeOptions.data[it].toInt().toByte() }
		// The status-code form of writeCharacteristic is used with the characteristic's own write
		// type. Any code other than SUCCESS is reported.
		if (gatt.writeCharacteristic(characteristic, bytes, characteristic.writeType) != BluetoothStatusCodes.SUCCESS) {
			error("writing ${writeOptions.characteristicUUID} failed")
		}
	}

	fun readData(readOptions: ReadOptions) {
		val (gatt, characteristic) = find(readOptions.serviceUUID, readOptions.characteristicUUID) ?: return
		// The read callback is registered before the read starts so the result has somewhere to
		// go.
		connectCallback.setRead(readOptions.characteristicUUID, readOptions.callback)
		if (!gatt.readCharacteristic(characteristic)) error("reading ${readOptions.characteristicUUID} failed")
	}

	fun openNotification(notificationOptions: NotificationOptions) {
		// The callback stays registered even if the subscription then fails.
		connectCallback.setNotification(notificationOptions.characteristicUUID, notificationOptions.callback)
		subscribe(notificationOptions, true)
	}

	fun closeNotification(notificationOptions: NotificationOptions) {
		subscribe(notificationOptions, false)
	}

	/** The connected devices that offer one of the services. */
	fun getConnectedDevices(serviceUUIDs: UTSArray<String>): UTSArray<Any> {
		val devices = UTSArray<Any>()
		for (gatt in gatts.values) {
			// A device counts if it offers any listed service, so an empty list returns no
			// devices.
			if (serviceUUIDs.any { gatt.getService(UUID.fromString(it)) != null }) {
				devices.push(Device(gatt.device.name, gatt.device.address))
			}
		}
		return devices
	}

	/** Turns notifications of the characteristic on or off, here and in the device's client configuration. */
	private fun subscribe(options: NotificationOptions, enable: Boolean) {
		val (gatt, characteristic) = find(options.serviceUUID, options.characteristicUUID) ?: return
		val descriptor = characteristic.getDescriptor(CLIENT_CONFIG)
		// setCharacteristicNotification acts only locally; the descriptor write tells the device.
		if (descriptor == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
			return error("${options.characteristicUUID} does not notify")
		}
		val value = when {
			!enable -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
			// Indication is chosen when the characteristic supports it: properties 0x20 gives
			// ENABLE_INDICATION_VALUE.
			characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0 -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
			else -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
		}
		gatt.writeDescriptor(descriptor, value)
	}

	/** The characteristic of the service on the connected device that offers it; null when none does. */
	private fun find(serviceUUID: String, characteristicUUID: String): Pair<BluetoothGatt, BluetoothGattCharacteristic>? {
		// The first device in connect order offering the pair is used, even if several do.
		for (gatt in gatts.values) {
			val characteristic = gatt.getService(UUID.fromString(serviceUUID))?.getCharacteristic(UUID.fromString(characteristicUUID))
			if (characteristic != null) return Pair(gatt, characteristic)
		}
		error("no connected device offers $characteristicUUID of $serviceUUID")
		return null
	}

	companion object {
		/**
		 * The standard Client Characteristic Configuration descriptor.
		 */
		val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
	}
}
