/*
 * Bridges a host app to a BLE wrist band: every request and reply crosses as a JSON-encoded
 * BaseResponse string handed to a Kotlin callback. initScanner sets up the adapter, OtaManager and
 * BleScanner. Scan results gather in scanResultTempArray until the scan ends; handleBleScanResult
 * then keeps only devices whose advertising data yields an address and stores them in
 * mDeviceStore. connectByMac looks a device up there and builds a BlePeripheral. Commands store
 * their callback in callBackStack and write a frame; onReceiveResponse routes each reply by its
 * first byte to a parser that invokes the matching callback. blePeripheral being null means
 * disconnected, and isJieLiWatch and otaManager.isOtaProcess decide whether data goes to the JieLi
 * watch manager or the OTA manager.
 */
package com.peldevan.powerband

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.ParcelUuid
import android.util.Log
import android.util.SparseArray
import com.band.smartband.core.ble.GattStatus
import com.band.smartband.core.ble.HciStatus
import com.google.gson.Gson
import com.jieli.jl_bt_ota.interfaces.BtEventCallback
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback
import com.jieli.jl_bt_ota.model.base.BaseError
import com.jieli.jl_rcsp.util.JL_Log
import com.peldevan.powerband.core.BLEConstants
import com.peldevan.powerband.core.BleCommonErrorCallback
import com.peldevan.powerband.core.BleDevice
import com.peldevan.powerband.core.BlePeripheral
import com.peldevan.powerband.core.BlePeripheralCallback
import com.peldevan.powerband.core.BleScanner
import com.peldevan.powerband.core.SimpleBluetoothLeDeviceStore
import com.peldevan.powerband.jieLi.JLWatchManager
import com.peldevan.powerband.models.BandAlarmData
import com.peldevan.powerband.models.BandConfig
import com.peldevan.powerband.models.BandFeatures
import com.peldevan.powerband.models.BandHeartSettingData
import com.peldevan.powerband.models.BandSleepDetail
import com.peldevan.powerband.models.BandTimeModel
import com.peldevan.powerband.models.BandUserInfo
import com.peldevan.powerband.models.BandVersion
import com.peldevan.powerband.models.BandWakeDetail
import com.peldevan.powerband.models.BandWeatherData
import com.peldevan.powerband.models.BaseResponse
import com.peldevan.powerband.models.CustomThemeData
import com.peldevan.powerband.models.DeviceItem
import com.peldevan.powerband.models.HeartExamineData
import com.peldevan.powerband.models.SportDailyData
import com.peldevan.powerband.models.WatchNotifyData
import com.peldevan.powerband.ota.OtaManager
import com.peldevan.powerband.util.tinyInt
import com.peldevan.powerband.util.toByte
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import kotlin.math.ceil
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * A single process-wide instance holds all connection, scan and callback state, so only one band
 * can be connected at a time and every caller shares the same callbacks.
 */
object PbManager {
    /**
     * Set to the app's files directory by initScanner, even when Bluetooth turns out to be
     * missing, and later handed to WatchThemeManager; reading it before initScanner throws because
     * it is lateinit.
     */
    lateinit var baseFileUrl: File
    private var otaManager: OtaManager? = null
    /**
     * Set by scanForTargetDevice and looked up in mDeviceStore after each rescan, so it must hold
     * the address as extracted from advertising data, not necessarily the device's own Bluetooth
     * address.
     */
    var otaReconnectAddress: String = ""

    private lateinit var mContext: Context
    /**
     * Must be non-null before connectWithMac runs, because that method dereferences it with !!;
     * connectByMac and the reconnect lambda in reconnectProcess are the two places that fill it.
     */
    private var selectedDevice: BluetoothDevice? = null
    var bluetoothAdapter: BluetoothAdapter? = null

    /**
     * One shared Gson instance both parses incoming request strings into model classes and
     * serialises every BaseResponse handed back to callers.
     */
    val gsonInstance = Gson()
    /**
     * Filled only by handleSearchResults; cleared by scanForTargetDevice but not by startScan, so
     * a plain scan still finds devices stored by earlier scans.
     */
    private var mDeviceStore = SimpleBluetoothLeDeviceStore()
    private var blePeripheral: BlePeripheral? = null
    /**
     * Pending callbacks keyed by operation name; writing a key replaces any earlier callback, and
     * entries stay after they fire, so a later reply with the same command byte invokes the same
     * callback again. The key a request method stores must match the key its parser reads, such as
     * "readBandVersion" in both getBandVersion and processBandVersion.
     */
    val callBackStack = mutableMapOf<String, (String) -> Unit>()
    /**
     * The single status listener; connectFailed and disconnected both send their message to it in
     * addition to the per-operation callback.
     */
    var bleStatusCallback: ((String) -> Unit)? = null
    /**
     * Stays null when initScanner finds no adapter, and startScan and scanForTargetDevice check
     * this null to refuse scanning.
     */
    private var bleScanner: BleScanner? = null
    /**
     * Receives (type, progress, message) from startOtaProcess: the code sends 1 with 100 when OTA
     * stops, and 2 with 0 on cancel, error, or when OTA cannot start.
     */
    var progressCallback: ((Int,Int,String) -> Unit)? = null
    private  var _mErrorCallback: BleCommonErrorCallback? = null
    /**
     * A non-null value marks the current scan as an OTA reconnect scan, which makes
     * handleBleScanResult look for otaReconnectAddress instead of answering the "startScan"
     * callback.
     */
    var reScanCallback: ((BluetoothDevice) -> Unit)? = null
    /**
     * Created in processSupportedFunc and dropped on disconnect; the theme upload methods refuse
     * to run while it is null.
     */
    private var watchThemeManager: WatchThemeManager? = null
    /**
     * Holds defaults until processBasicConfig replaces it with the band's reply; isRoundWatch
     * reads its watchType, so the round flag passed to WatchThemeManager depends on getBasicConfig
     * having run first.
     */
    var basicBandConfig: BandConfig = BandConfig.getDefault()
    /**
     * Default suffix, replaced by processSupportedFunc when the band reports a non-zero type in
     * byte 3; the matching byte 4 drives the next field.
     */
    private var jlCustomSuffix = "WATCH5"
    private var jlDialMarketSuffix = "WATCH6"
    /**
     * Keyed by device address, so repeated advertisements from one device keep only the latest
     * ScanResult; cleared before each user scan and each reconnect scan.
     */
    private var scanResultTempArray = HashMap<String, ScanResult>()


    /**
     * Becomes true only at the end of a successful initScanner; the no-adapter path never sets it.
     */
    private var sdkState: Boolean = false
    private const val SDK_VERSION = ""
    var isJieLiWatch = false
    /**
     * Service UUIDs checked by searchInService, and only when no known manufacturer entry produced
     * an address.
     */
    private const val SERVICE_FIRST = "0000fff0-0000-1000-8000-00805f9b34fb"
    private const val SERVICE_SECOND = "0000ffe0-0000-1000-8000-00805f9b34fb"

    //Check Watch Type
    fun isRoundWatch(): Boolean = basicBandConfig.watchType == 4 || basicBandConfig.watchType == 5


    //Check Connection Status
    fun isDeviceConnected(): Boolean = blePeripheral != null


    /**
     * Reports the flag set at the end of initScanner, which is still false while the success
     * callback is running.
     */
    fun isSdkInitialized(): Boolean = sdkState

    /**
     * False both when OTA is not running and when initScanner never created an OtaManager.
     */
    fun isInOta(): Boolean = otaManager?.isOtaProcess == true

    /**
     * Must run before any scan or connection, because it fills mContext, baseFileUrl, the adapter,
     * otaManager and bleScanner. The callback is invoked synchronously with code 0 when there is
     * no adapter, or code 1 once setup finishes.
     */
    fun initScanner(context: Context, callback: (String) -> Unit) {
        this.mContext = context;
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        baseFileUrl = context.filesDir

        bluetoothAdapter = bluetoothManager?.adapter
        if (bluetoothAdapter == null) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Bluetooth not available",
                        responseData = null
                    )
                )
            )
            // Leaves otaManager, bleScanner and sdkState unset, so later scan calls report that
            // Bluetooth is not available.
            return
        } else {
            otaManager = OtaManager(context)
            // The registration result is only logged; setup continues even if registration did not
            // succeed.
            val result = otaManager!!.registerBluetoothCallback(otaEventCallback)
            JL_Log.d("PbManager", "register result $result")
            // Collected scan results are handled once the scan stops
            bleScanner = BleScanner(bluetoothAdapter!!, leScanCallback) { handleBleScanResult() }
        }
        callback(
            gsonInstance.toJson(
                BaseResponse(
                    responseCode = 1,
                    responseMessage = "SDK initialized successfully, version: 2025.07.25-1.0.9",
                    responseData = null
                )
            )
        )

        // Set after the success callback returns, so code that runs synchronously inside that
        // callback still reads isSdkInitialized as false.
        sdkState = true
    }

    //_______________________Common Functions_______________________
    fun setDesiredMtuSize(mtu: Int) {
        // The value is stored on BlePeripheral itself rather than on the current connection
        // instance.
        BlePeripheral.MAX_MTU = mtu
    }

    // Set up the BLE status listener
    fun setUpBleStatusListener(callback: (String) -> Unit) {
        // Only one listener is kept; a second call replaces the first.
        this.bleStatusCallback = callback
    }

    /**
     * Requires a connected band, since blePeripheral!! throws when it is null. The OTA flag is set
     * first so that onConnectStatus and onReceiveJLResponse start routing JieLi traffic to
     * otaManager. The callback is stored from a main-thread coroutine and answered later by
     * otaEventCallback.onConnection under "initOtaModule".
     */
    fun initOtaModule(callback: (String) -> Unit) {
        otaManager?.isOtaProcess = true
        otaManager?.setUpBlePeripheral(blePeripheral!!)
        otaManager?.initOTASdk()
        MainScope().launch {
            callBackStack["initOtaModule"] = callback
        }
    }


    /**
     * Clearing the flag sends JieLi connection and data events back to JLWatchManager; the
     * callback always reports success, whether or not OTA was active.
     */
    fun deInitOtaModule(callback: (String) -> Unit) {
        otaManager?.isOtaProcess = false
        otaManager?.clearBlePeripheral()
        callback(
            gsonInstance.toJson(
                BaseResponse(
                    responseCode = 1,
                    responseMessage = "OTA Module de-initialized successfully",
                    responseData = null
                )
            )
        )
    }

    /**
     * Starts the reconnect scan used after OTA. Control returns through handleBleScanResult, which
     * calls the supplied callback with the matching device or rescans while maxOtaRetry lasts;
     * failure is reported to whatever is stored under "performWatchOta".
     */
    fun scanForTargetDevice(
        mac: String,
        callback: (bleDevice: BluetoothDevice) -> Unit
    ) {
        if (maxOtaRetry <= 0) {
            if (callBackStack.contains("performWatchOta")) {
                callBackStack["performWatchOta"]?.invoke(
                    gsonInstance.toJson(
                        BaseResponse(
                            responseCode = 0,
                            responseMessage = "Max OTA retry limit reached",
                            responseData = null
                        )
                    )
                )
            }
            // Restores the retry budget so that a later reconnect attempt starts again with three
            // rescans.
            maxOtaRetry = 3
            return
        }
        if (bleScanner == null) {
            if (callBackStack.contains("performWatchOta")) {
                callBackStack["performWatchOta"]?.invoke(
                    gsonInstance.toJson(
                        BaseResponse(
                            responseCode = 0,
                            responseMessage = "Bluetooth not available or SDK not initialized",
                            responseData = null
                        )
                    )
                )
            }
            return
        }
        // Clearing the store means the lookup in handleBleScanResult can only match a device seen
        // during this scan.
        mDeviceStore.clear()
        otaReconnectAddress = mac
        reScanCallback = callback
        scanResultTempArray.clear()
        bleScanner?.startScan(10)
    }

    /**
     * Answers nothing until the scan ends; BleScanner then calls handleBleScanResult, which sends
     * the filtered device list to the "startScan" callback.
     */
    fun startScan(timeOut: Int, callback: (String) -> Unit) {
        if (bleScanner == null) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Bluetooth not available or SDK not initialized",
                        responseData = null
                    )
                )
            )
            return
        }
        scanResultTempArray.clear()
        callBackStack["startScan"] = callback
        bleScanner?.startScan(timeOut)
    }

    /**
     * The mac argument is matched against addresses that handleSearchResults pulled out of
     * advertising data, so the device must have appeared in a scan first. Success arrives later,
     * from onMtuChanged for ordinary bands or from passJlAuth for JieLi watches, and failure from
     * connectFailed, all under "connectBle".
     */
    fun connectByMac(context: Context, mac: String, callback: (String) -> Unit) {
        //Check is connected
        if (blePeripheral != null) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Already connected to a device",
                        responseData = blePeripheral?.name ?: "Unknown"
                    )
                )
            )
            return
        }

        selectedDevice = mDeviceStore.deviceByMac(mac)?.bleDevice
        if (selectedDevice != null) {
            callBackStack["connectBle"] = callback
            connectWithMac(context)
        } else {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Device not found",
                        responseData = null
                    )
                )
            )
        }
    }

    /**
     * The callback is stored before the connection check, so disconnected() can answer it once the
     * link drops; when nothing is connected it is answered immediately with code 0.
     */
    fun disconnect(callback: (String) -> Unit) {
        callBackStack["disconnect"] = callback
        if (blePeripheral == null) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Bluetooth not connected",
                        responseData = null
                    )
                )
            )
            return
        }
        blePeripheral!!.disconnect()
    }

    //_______________________Scan Related Logic_______________________

    internal fun handleBleScanResult() {
        // Results without a scan record are skipped, so they never reach mDeviceStore.
        for (result in scanResultTempArray.values) {
            val scanRecord = result.scanRecord
            if (scanRecord != null) {
                handleSearchResults(scanRecord, result.rssi, result.device)
            }
        }
        JL_Log.d("PbManager", "Scan results: ${scanResultTempArray.size} devices found")
        // In reconnect mode the "startScan" callback is not invoked, so a user scan and an OTA
        // reconnect scan should not overlap.
        if (reScanCallback != null) {
            val device = mDeviceStore.deviceByMac(otaReconnectAddress)
            if (device != null) {
                reScanCallback?.invoke(device.bleDevice)
                // Cleared after use so that the next scan is treated as a user scan again.
                reScanCallback = null
            } else {
                JL_Log.d("PBManager", "Device not found in scan results")
                // Starting from 3, a first 10-unit scan and up to three 4-unit rescans are tried;
                // each miss decrements the budget, and a miss at 0 drops the callback. These
                // rescans do not clear scanResultTempArray or mDeviceStore.
                if (maxOtaRetry > 0) {
                    maxOtaRetry--
                    bleScanner?.startScan(4)
                } else {
                    reScanCallback = null
                }
            }
        } else {
            Log.i("PbManager", "handleBleScanResult called ${mDeviceStore.getDeviceList()}")
            // Maps store entries to BleDevice values carrying only name, address and RSSI, which
            // Gson can serialise for the caller.
            val bleDevices = mDeviceStore.getDeviceList().map { device ->
                BleDevice(
                    name = device.name,
                    mac = device.mac,
                    rssi = device.rssi,
                )
            }
            // The message carries the count of all collected results before filtering, while
            // responseData holds only the devices that passed handleSearchResults.
            callBackStack["startScan"]?.invoke(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 1,
                        responseMessage = "未过滤设备数量${scanResultTempArray.size}",
                        responseData = bleDevices
                    )
                )
            )

        }

    }

    /**
     * Returns early without manufacturer data, so a device that advertises only service data is
     * never added, even though searchInService could have matched it.
     */
    private fun handleSearchResults(scanRecord: ScanRecord, rssi: Int, device: BluetoothDevice) {
        if (scanRecord.manufacturerSpecificData == null) {
            //没有厂家数据
            return
        }
        // Manufacturer ids are tried in list order, and the first one with data long enough
        // decides the address.
        var targetAddress = searchInManufacture(
            listOf(34053, 261, 1494),
            scanRecord.manufacturerSpecificData!!
        )

        // The service-data lookup runs only when the manufacturer lookup returned an empty
        // address.
        if (targetAddress == "" && scanRecord.serviceData != null) {
            targetAddress = searchInService(
                listOf(SERVICE_FIRST, SERVICE_SECOND),
                scanRecord.serviceData!!
            )
        }

        // The system's cached name is preferred, then the name in the advertisement, and finally
        // "Unknown".
        val dName = device.name ?: scanRecord.deviceName
        if (targetAddress != "") {
            val deviceItem = DeviceItem(
                name = dName ?: "Unknown",
                mac = targetAddress,
                rssi = rssi,
                bleDevice = device
            )
            // The stored mac is the extracted address, which is the key connectByMac and the
            // reconnect lookup search by.
            mDeviceStore.addDevice(deviceItem)
        }
    }

    /**
     * Returns the first address it can build as uppercase hex pairs joined by colons, or an empty
     * string. For id 1494, bytes 6 to 11 reversed: bytes 01 02 03 04 05 06 give
     * "06:05:04:03:02:01". Other ids use bytes 0 to 5 in order. An entry too short for its id is
     * skipped and the next id is tried.
     */
    private fun searchInManufacture(
        checkList: List<Int>,
        checkData: SparseArray<ByteArray>
    ): String {

        var targetAddress = ""

        checkList.forEach { mfId ->
            if (checkData.indexOfKey(mfId) >= 0) {
                val manufacturerData = checkData.get(mfId)
                // Id 1494 needs 12 bytes because its address ends at offset 11; the other ids need
                // only their first six bytes.
                val minSize = if (mfId == 1494) 12 else 6
                if (manufacturerData != null && manufacturerData.size >= minSize) {
                    if (mfId == 1494) {
                        // The MAC address is stored reversed at offset 6
                        val macBytes = manufacturerData.copyOfRange(6, 12)
                        macBytes.reverse()
                        targetAddress =
                            macBytes.joinToString(separator = ":", transform = { "%02X".format(it) })
                    } else {
                        val macBytes = manufacturerData.copyOfRange(0, 6)
                        targetAddress =
                            macBytes.joinToString(separator = ":", transform = { "%02X".format(it) })
                    }
                    // Because forEach is inline, this return exits searchInManufacture itself, not
                    // just the lambda, ending the search at the first match.
                    return targetAddress
                }
            }
        }
        return targetAddress
    }

    /**
     * Same shape as the manufacturer search: the first listed service whose data has at least six
     * bytes gives its first six bytes as the address, and an empty string means no match.
     */
    private fun searchInService(
        checkList: List<String>,
        checkData: MutableMap<ParcelUuid, ByteArray>
    ): String {
        var targetAddress = ""
        checkList.forEach { srvUUID ->
            val uuid = ParcelUuid(UUID.fromString(srvUUID))
            if (checkData.containsKey(uuid)) {
                val serviceData = checkData[uuid]
                if (serviceData != null && serviceData.size > 5) {
                    val macBytes = serviceData.copyOfRange(0, 6)
                    targetAddress =
                        macBytes.joinToString(separator = ":", transform = { "%02X".format(it) })
                    // Non-local return from the inline forEach, so later service UUIDs are not
                    // checked.
                    return targetAddress
                }
            }
        }
        return targetAddress
    }
    //_______________________BLE Functions_______________________

    //Connect With Mac
    fun connectWithMac(context: Context) {
        // Replaces any current peripheral without disconnecting it and needs selectedDevice to be
        // non-null. The OTA flag is copied onto the peripheral before connect() so the new
        // connection starts in OTA mode during a post-OTA reconnect.
        blePeripheral = BlePeripheral(
            context,
            selectedDevice!!,
            blePeripheralCallback,
            commonErrorCallback = ConnectWithMacErrorCallback()
        )

        if (otaManager?.isOtaProcess == true) {
            blePeripheral!!.setInOta(true)
        }
        blePeripheral?.connect()
    }

    /**
     * The pattern for one-byte queries: store the callback, then write the command byte. When no
     * band is connected the safe call skips the write and the callback simply never fires.
     */
    fun getBasicConfig(callback: (String) -> Unit) {
        this.callBackStack["getBasicConfig"] = callback
        this.blePeripheral?.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_BAND_CONFIG))
    }

    /**
     * Stored under "readBandVersion", the key processBandVersion answers.
     */
    fun getBandVersion(callback: (String) -> Unit) {
        this.callBackStack["readBandVersion"] = callback
        this.blePeripheral?.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_BAND_VER))
    }


    //Getting User watch support functions
    fun getSupportedFeatures(callback: (String) -> Unit) {
        // The reply also builds the WatchThemeManager, so this must run after connecting and
        // before any theme upload.
        this.callBackStack["getSupportedFeatures"] = callback
        this.blePeripheral?.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_SUPPORT_FUNC))
    }

    fun getUserInfo(callback: (String) -> Unit) {
        this.callBackStack["getUserInfo"] = callback
        this.blePeripheral?.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_USER_INFO))
    }

    /**
     * Answered by parseHeartRateData when a COMMAND_EXAMINE_RESP frame arrives.
     */
    fun startHealthExamine(callback: (String) -> Unit) {
        this.callBackStack["startHealthExamine"] = callback
        this.blePeripheral?.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_EXAMINE_REQ))
    }

    /**
     * No callback is taken; the reply goes to the "addSportDataListener" callback. Int.toByte
     * keeps the low 8 bits, so an offset of 256 is sent as 0.
     */
    fun getSportData(dayOffset: Int) {
        this.blePeripheral?.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_SPORT_DATA, dayOffset.toByte()))
    }

    fun getBatterySoc(callback: (String) -> Unit) {
        this.callBackStack["getBatterySoc"] = callback
        this.blePeripheral?.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_BATTERY_SOC))
    }

    /**
     * The reply goes to the "getSleepDetail" key, which addSleepDataListener fills, so the
     * listener must be set before requesting.
     */
    fun getSleepDetail(dayOffset: Int) {
        this.blePeripheral?.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_SLEEP_DATA, dayOffset.toByte()))
    }

    //_______________________Listeners_______________________
    fun addSleepDataListener(callback: (String) -> Unit) {
        // The key is shared with parseSleepDetail; a new listener replaces the old one.
        this.callBackStack["getSleepDetail"] = callback
    }

    fun addSportDataListener(callback: (String) -> Unit) {
        this.callBackStack["addSportDataListener"] = callback
    }

    fun addFindPhoneListener(callback: (String) -> Unit) {
        this.callBackStack["addFindPhoneListener"] = callback
    }

    fun clearSportDataListener(callback: (String) -> Unit) {
        // After removal, incoming sport data frames are parsed but delivered to no one.
        this.callBackStack.remove("addSportDataListener")
    }

    fun clearFindPhoneListener(callback: (String) -> Unit) {
        this.callBackStack.remove("addFindPhoneListener")
    }

    //_______________________Watch Config Functions_______________________

    fun syncTimeAndLanguage(request: String, callback: (String) -> Unit) {
        // Frame layout: command byte, then year, month, day, hour, minute, second and language,
        // one byte each. Success is reported later by the COMMAND_LANGUAGE reply; only a failed
        // write is answered here.
        this.callBackStack["syncTimeAndLanguage"] = callback
        val model = gsonInstance.fromJson(request, BandTimeModel::class.java)
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(
                BLEConstants.COMMAND_LANGUAGE,//Time and language
                model.year.toByte(),
                model.month.toByte(),
                model.day.toByte(),
                model.hour.toByte(),
                model.minute.toByte(),
                model.second.toByte(),
                model.languageType.toByte(),
            )
        )
        // result is null when no band is connected and false when the write fails, so responseData
        // is "null" or "false" respectively.
        if (result != true) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Failed",
                        responseData = result.toString()
                    )
                )
            )
        }
    }

    fun syncWeatherToBand(request: String, callback: (String) -> Unit) {
        this.callBackStack["syncWeatherToBand"] = callback
        val model = gsonInstance.fromJson(request, BandWeatherData::class.java)
        // The band gets a separate sign byte: 1 for zero and above, 0 for below zero, sent right
        // after the temperature byte.
        val isTemperatureBigThenZero = if (model.temperature >= 0) 1 else 0
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(
                BLEConstants.COMMAND_WEATHER,
                model.weatherType.toByte(),
                model.temperature.toByte(),
                isTemperatureBigThenZero.toByte(),
                model.temLow.toByte(), //temperature low
                model.temHigh.toByte(),//temperature high
            )
        )
        // As with the other setters, success comes only from the band's COMMAND_WEATHER reply.
        if (result != true) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Failed",
                        responseData = result.toString()
                    )
                )
            )
        }
    }

    /**
     * Frame: command, hour, minute, on flag. Success arrives with the COMMAND_ALARM reply under
     * "setBandAlarm".
     */
    fun setBandAlarm(request: String, callback: (String) -> Unit) {
        this.callBackStack["setBandAlarm"] = callback
        val model = gsonInstance.fromJson(request, BandAlarmData::class.java)
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(
                BLEConstants.COMMAND_ALARM,
                model.alarmHour.toByte(),
                model.alarmMinute.toByte(),
                model.isAlarmOn.toByte(),
            )
        )
        if (result != true) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Failed setBandAlarm",
                        responseData = null
                    )
                )
            )
        }
    }

    /**
     * Stored under "setHeartRateSetting", the key the COMMAND_HEART_RATE reply uses, which differs
     * from the method name.
     */
    fun setBandHeartRateSetting(request: String, callback: (String) -> Unit) {
        this.callBackStack["setHeartRateSetting"] = callback
        val model = gsonInstance.fromJson(request, BandHeartSettingData::class.java)
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(
                BLEConstants.COMMAND_HEART_RATE,
                model.heartRateInterval.toByte(),//Heart rate measurement interval
                model.isHeartRateOn.toByte(),//Heart rate measurement switch
                model.isHeartAlarmOn.toByte(),//Heart data warning status switch
                model.heartRateUpperLimit.toByte(),//Heart data upper limit
                model.heartRateLowerLimit.toByte(),//Heart data lower limit
            )
        )
        if (result != true) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Failed setHeartRateSetting",
                        responseData = null
                    )
                )
            )
        }
    }

    /**
     * Sends the platform type as one byte; the COMMAND_OS_PLATFORM reply confirms it.
     */
    fun setOSPlatform(type: Int, callback: (String) -> Unit) {
        this.callBackStack["setOSPlatform"] = callback

        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(
                BLEConstants.COMMAND_OS_PLATFORM,
                type.toByte()
            )
        )
        if (result != true) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Failed",
                        responseData = result.toString()
                    )
                )
            )
        }
    }

    /**
     * Answered at once with the write result and no wait for a reply; the message is "Success" in
     * both cases, so callers must read responseCode.
     */
    fun findBand(callback: (String) -> Unit) {
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(
                BLEConstants.COMMAND_FIND_BAND
            )
        )
        callback(
            gsonInstance.toJson(
                BaseResponse(
                    responseCode = if (result == true) 1 else 0,
                    responseMessage = "Success",
                    responseData = result.toString()
                )
            )
        )
    }

    /**
     * Also answered at once; responseCode and message both follow the write result, and no reply
     * from the band is awaited.
     */
    fun resetBand(callback: (String) -> Unit) {
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(
                BLEConstants.COMMAND_FACTORY_SET
            )
        )
        callback(
            gsonInstance.toJson(
                BaseResponse(
                    responseCode = if (result == true) 1 else 0,
                    responseMessage = if (result == true) "Success" else "Failed resetBand",
                    responseData = result.toString()
                )
            )
        )
    }

    /**
     * The interval is sent as its low 8 bits; the COMMAND_SCREEN_SAVER reply confirms success.
     */
    fun setScreenSaver(interval: Int, callback: (String) -> Unit) {
        this.callBackStack["setScreenSaver"] = callback
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(
                BLEConstants.COMMAND_SCREEN_SAVER,
                interval.toByte()
            )
        )
        if (result != true) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Failed",
                        responseData = result.toString()
                    )
                )
            )
        }
    }

    /**
     * Success is confirmed by the COMMAND_LIGHT_UP reply under "setGestureLightUp".
     */
    fun setGestureLightUp(enable: Boolean, callback: (String) -> Unit) {
        this.callBackStack["setGestureLightUp"] = callback
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(BLEConstants.COMMAND_LIGHT_UP, enable.toByte())
        )
        if (result != true) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Failed",
                        responseData = result.toString()
                    )
                )
            )
        }
    }

    /**
     * Success is confirmed by the COMMAND_ANTI_LOST reply under "setAntiLost".
     */
    fun setAntiLost(enable: Boolean, callback: (String) -> Unit) {
        this.callBackStack["setAntiLost"] = callback
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(BLEConstants.COMMAND_ANTI_LOST, enable.toByte())
        )
        if (result != true) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Failed",
                        responseData = result.toString()
                    )
                )
            )
        }
    }

    /**
     * Like findBand, no callback is stored and the result comes straight from the write, with
     * "Success" as the message either way.
     */
    fun setTimeFormat(format: Int, callback: (String) -> Unit) {
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(
                BLEConstants.COMMAND_TIME_FORMAT,
                format.toByte()
            )
        )
        callback(
            gsonInstance.toJson(
                BaseResponse(
                    responseCode = if (result == true) 1 else 0,
                    responseMessage = "Success",
                    responseData = result.toString()
                )
            )
        )
    }

    /**
     * Only the low three bytes of the little-endian step target are sent: 10000 is 0x00002710,
     * giving 10 27 00, so targets of 2^24 or more lose their top byte. processUserInfo rebuilds
     * the value from the same three positions.
     */
    fun setUserInfo(userInfo: String, callback: (String) -> Unit) {
        this.callBackStack["setUserInfo"] = callback
        val user = gsonInstance.fromJson(userInfo, BandUserInfo::class.java)
        // putInt moves the buffer position, but the absolute get(0) to get(2) calls below read
        // from the start regardless.
        var target = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(user.targetStep)
        val userData = byteArrayOf(
            BLEConstants.COMMAND_SET_USER_INFO,
            user.sexType.toByte(),
            user.age.toByte(),
            user.height.toByte(),
            user.weight.toByte(),
            target.get(0),
            target.get(1),
            target.get(2),
            user.timeFormat.toByte()
        )
        val result = this.blePeripheral?.writeBandRequest(userData)
        if (result != true) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Failed",
                        responseData = "Failed"
                    )
                )
            )
        }
    }

    /**
     * Reads the same layout setUserInfo writes, bytes 1 to 8, without a length check, so the reply
     * must have at least 9 bytes. Steps rebuild as 0x10 or (0x27 shl 8) or (0x00 shl 16) = 10000.
     */
    private fun processUserInfo(userData: ByteArray) {
        val sex = userData[1].tinyInt()
        val age = userData[2].tinyInt()
        val height = userData[3].tinyInt()
        val weight = userData[4].tinyInt()
        val target =
            (userData[5].tinyInt() or (userData[6].tinyInt() shl 8) or (userData[7].tinyInt() shl 16))
        val timeFormat = userData[8].tinyInt()
        val info = BandUserInfo(
            sexType = sex,
            age = age,
            height = height,
            weight = weight,
            targetStep = target,
            timeFormat = timeFormat
        )
        callBackStack["getUserInfo"]?.invoke(
            gsonInstance.toJson(
                BaseResponse(
                    responseCode = 1,
                    responseMessage = "Success",
                    responseData = info
                )
            )
        )
    }

    /**
     * Feature flags are single bits: firstByte 0x48 (0100 1000) sets bit 3 and bit 6, so shake and
     * weather are true and the rest false. Kotlin gives shr and the infix and a higher precedence
     * than ==, so each test is ((b shr n) and 1) == 1.
     */
    private fun processSupportedFunc(data: ByteArray) {
        val firstByte = data[1].tinyInt()
        val secondByte = data[2].tinyInt()
        val supportFuncModel = BandFeatures(
            isSupportShakeTake = firstByte shr 3 and 1 == 1,
            is4GNetWork = firstByte shr 5 and 1 == 1,
            isSupportWeather = firstByte shr 6 and 1 == 1,
            isSupportReading = (firstByte shr 7 and 1) == 1,
            isSupportContacts = secondByte shr 2 and 1 == 1,
        )
        // Needs at least five bytes; a zero type keeps the current suffix, and type 7 in byte 3
        // gives "WATCH7".
        if (data.size > 4) {
            val customWatchType = data[3].tinyInt()
            val watchDialMarketType = data[4].tinyInt()
            if (customWatchType != 0)
                jlCustomSuffix = "WATCH$customWatchType"
            if (watchDialMarketType != 0)
                jlDialMarketSuffix = "WATCH$watchDialMarketType"
        }

        // Rebuilt on every features reply from the current peripheral, round flag and JieLi flag,
        // and needs a connected peripheral because of the !!.
        watchThemeManager = WatchThemeManager(
            baseFileUrl,
            blePeripheral!!,
            isRoundWatch(),
            isJieLiWatch,
            jlCustomSuffix,
            jlDialMarketSuffix
        )

        callBackStack["getSupportedFeatures"]?.invoke(
            gsonInstance.toJson(
                BaseResponse(
                    responseCode = 1,
                    responseMessage = "Success: $jlCustomSuffix : $jlDialMarketSuffix",
                    responseData = supportFuncModel
                )
            )
        )
    }


    /**
     * Reads through index 15, so the reply needs at least 16 bytes; bytes 13 and 14 are not used.
     * targetSport is little-endian: byte 11 0x10 and byte 12 0x27 give 10000.
     */
    private fun processBasicConfig(data: ByteArray) {
        basicBandConfig = BandConfig(
            functionList = data[1].tinyInt(),
            isSupport4GNetwork = data[2].tinyInt() == 1,
            isSupportLocation = data[3].tinyInt() == 1,
            watchType = data[4].tinyInt(),
            averageHeartRate = data[5].tinyInt(),
            isHeartRateOn = data[6].tinyInt() == 1,
            bandBatteryLevel = data[7].tinyInt(),
            socPercent = data[8].tinyInt(),
            socStatus = data[9].tinyInt(),
            languageType = data[10].tinyInt() == 1,
            targetSport = (data[11].tinyInt() or (data[12].tinyInt() shl 8)),
            recoHealthSportDay = data[15].tinyInt()

        )
        // The same parsed config also stays in basicBandConfig for isRoundWatch.
        callBackStack["getBasicConfig"]?.invoke(
            gsonInstance.toJson(
                BaseResponse(
                    responseCode = 1,
                    responseMessage = "Success",
                    responseData = basicBandConfig
                )
            )
        )
    }


    /**
     * Replies shorter than 7 bytes get code 0. Otherwise the version joins bytes 4 to 6 with dots,
     * so 1, 2, 3 gives "1.2.3", and byte 2 becomes deviceType.
     */
    private fun processBandVersion(response: ByteArray) {
        if (response.size < 7) {
            callBackStack["readBandVersion"]?.invoke(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Invalid band version response",
                        responseData = null
                    )
                )
            )
            return
        }
        val versionStr =
            response.copyOfRange(4, 7).joinToString(separator = ".", transform = { "%d".format(it) })
        val bandVersion = BandVersion(
            deviceType = response[2].tinyInt(),
            versionName = versionStr
        )
        callBackStack["readBandVersion"]?.invoke(
            gsonInstance.toJson(
                BaseResponse(
                    responseCode = 1,
                    responseMessage = "Success",
                    responseData = bandVersion
                )
            )
        )
    }


    //_______________________JieLi Additional Functions_______________________

    fun passJlAuth() {
        //Pass JieLi Authentication
        callBackStack["connectBle"]?.invoke(
            gsonInstance.toJson(
                BaseResponse(
                    responseCode = 1,
                    responseMessage = "Connect Success",
                    responseData = null
                )
            )
        )

        // During a post-OTA reconnect, successful JieLi authentication moves OTA on to its
        // prepared state; the connect callback above fires in either case.
        if (otaManager?.isOtaProcess == true){
            otaManager?.changeToPreparedState()
        }
    }

    /**
     * Failure is delivered under the "getBasicConfig" key using BaseResponse's positional order:
     * code, message, data.
     */
    fun sendBandFailedSignal() {
        callBackStack["getBasicConfig"]?.invoke(
            gsonInstance.toJson(
                BaseResponse(
                    0,
                    "Failed",
                    "Get band config failed"
                )
            )
        )
    }

    /**
     * Retry budget shared by scanForTargetDevice and handleBleScanResult; it is reset to 3 only
     * when scanForTargetDevice finds it exhausted.
     */
    private var maxOtaRetry = 3


    //_______________________OTA Management_______________________
    private val otaEventCallback = object : BtEventCallback() {
        override fun onConnection(device: BluetoothDevice?, status: Int) {
            val callback = callBackStack["initOtaModule"]
            when (status) {
                1 -> {
                    // Connection successful
                    if (otaManager?.isOTA == true) {
                        val response = BaseResponse(
                            responseCode = 1,
                            responseMessage = "Init OTA SDK Success",
                            responseData = null
                        )
                        callback?.invoke(
                            gsonInstance.toJson(
                                response
                            )
                        )
                    }
                }

                else -> {
                    JL_Log.d("PbManager", "Connection failed with status: $status")
                    val response = BaseResponse(
                        responseCode = 0,
                        responseMessage = "Init OTA SDK failed",
                        responseData = null
                    )
                    callback?.invoke(
                        gsonInstance.toJson(
                            response
                        )
                    )

                }
            }
        }
    }


    /**
     * An empty path is answered at once with (0, 0, "") and OTA is not started. Otherwise the
     * progress callback is saved, the firmware path is set on otaManager, which must exist, and
     * the upgrade starts on the main thread.
     */
    fun startOta(binPath: String, callback: (Int, Int, String) -> Unit) {
        if (binPath.isEmpty()) {
            callback(0, 0, "")
            return
        }
        progressCallback = callback
        otaManager!!.bluetoothOption.firmwareFilePath = binPath
        MainScope().launch {
            startOtaProcess()
        }
    }

    /**
     * Rescans for otaReconnectAddress and reconnects to the device found; connectWithMac then
     * applies the OTA flag to the new peripheral, and mContext must already be set by initScanner.
     */
    internal fun reconnectProcess() {
        scanForTargetDevice(otaReconnectAddress) { device ->
            selectedDevice = device
            connectWithMac(mContext)
        }
    }

    /**
     * Both the OTA manager and a connected peripheral are required; otherwise the progress
     * callback receives (2, 0, "").
     */
    internal fun startOtaProcess() {
        if (otaManager != null && blePeripheral != null) {
            otaManager!!.startOTA(object : IUpgradeCallback {
                override fun onStartOTA() {
                }

                override fun onNeedReconnect(addr: String?, isNewReconnectWay: Boolean) {
                }

                override fun onProgress(type: Int, progress: Float) {
                    // The float progress is truncated toward zero, so 99.7 is reported as 99.
                    progressCallback?.invoke(type, progress.toInt(), "")
                }

                override fun onStopOTA() {
                    progressCallback?.invoke(1, 100, "")
                }

                override fun onCancelOTA() {
                    progressCallback?.invoke(2, 0, "OTA cancelled")
                }

                override fun onError(error: BaseError?) {
                    progressCallback?.invoke(2, 0, error?.message ?: "")
                }
            })
            return
        }
        progressCallback?.invoke(2, 0, "")
    }

    /**
     * Results with RSSI of -90 or weaker are dropped, so -95 is ignored and -89 kept; stronger
     * ones overwrite the previous result for the same address.
     */
    private val leScanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            if (result != null && result.rssi > -90) {
                scanResultTempArray[result.device.address] = result
            }
        }
    }


    private val blePeripheralCallback = object : BlePeripheralCallback {
        // The flag chooses the JieLi path in onMtuChanged, sendNotification and WatchThemeManager;
        // it is cleared in disconnected but not in connectFailed.
        override fun onJLServiceFound() {
            //Big chance is the watch is JieLi
            isJieLiWatch = true
        }

        override fun connecting(peripheral: BlePeripheral) {
        }

        override fun connected(peripheral: BlePeripheral) {
        }

        override fun disconnecting(peripheral: BlePeripheral) {
        }

        // Clearing blePeripheral lets connectByMac try again; the failure goes to both the connect
        // callback and the status listener.
        override fun connectFailed(peripheral: BlePeripheral, status: HciStatus) {
            blePeripheral = null
            var message =
                gsonInstance.toJson(
                    BaseResponse(
                        0,
                        "Connect failed",
                        null
                    )
                )
            callBackStack["connectBle"]?.invoke(message)
            bleStatusCallback?.invoke(message)
        }

        // Tears down all per-connection state, including the theme manager, the OTA peripheral and
        // JieLi auth, before notifying the "disconnect" callback and the status listener.
        override fun disconnected(peripheral: BlePeripheral, status: HciStatus) {
            blePeripheral?.clearServicesCache()
            blePeripheral = null
            isJieLiWatch = false
            watchThemeManager = null
            otaManager?.clearBlePeripheral()
            JLWatchManager.shared.changeAuthState(false);
            var message =
                gsonInstance.toJson(
                    BaseResponse(
                        0,
                        "Disconnected",
                        null
                    )
                )
            callBackStack["disconnect"]?.invoke(message)
            bleStatusCallback?.invoke(message)
        }

        // Treated as the end of connection setup. Ordinary bands report success here, while JieLi
        // watches hand the peripheral to JLWatchManager and report success later from passJlAuth;
        // blePeripheral must still be set.
        override fun onMtuChanged(peripheral: BlePeripheral, mtu: Int, status: GattStatus) {
            if (isJieLiWatch) {
                JLWatchManager.shared.setUpDevice(blePeripheral!!)
            } else {
                callBackStack["connectBle"]?.invoke(
                    gsonInstance.toJson(
                        BaseResponse(
                            1,
                            "Connect Success",
                            null
                        )
                    )
                )
            }
        }

        // During OTA, connection changes go to otaManager; otherwise they go to JLWatchManager.
        override fun onConnectStatus(device: BluetoothDevice, status: Int) {
            //This is for JieLi OTA Only
            if (otaManager?.isOtaProcess == true) {
                otaManager?.notifyConnectionState(device, status)
            } else {
                JLWatchManager.shared.notifyConnectionState(device, status)
            }
        }

        // Until JieLi auth passes, all JieLi data goes to JLWatchManager even during OTA; after
        // auth, OTA takes the data while it is running.
        override fun onReceiveJLResponse(device: BluetoothDevice, rawData: ByteArray) {
            if (!JLWatchManager.shared.isAuthPass) {
                JLWatchManager.shared.notifyReceivedData(rawData)
            } else {
                if (otaManager?.isOtaProcess == true) {
                    otaManager?.onReceiveDeviceData(device, rawData)
                } else {
                    JLWatchManager.shared.notifyReceivedData(rawData)
                }
            }
        }


        // Dispatches on the first byte, so an empty frame throws NoSuchElementException, and a
        // command byte with no branch is silently ignored. Setting acknowledgements all produce
        // the same fixed success response.
        override fun onReceiveResponse(data: ByteArray) {
            when (data.first()) {
                BLEConstants.COMMAND_BAND_CONFIG -> {
                    processBasicConfig(data)
                }

                BLEConstants.COMMAND_BAND_VER -> {
                    processBandVersion(data)
                }

                BLEConstants.COMMAND_SUPPORT_FUNC -> {
                    processSupportedFunc(data)
                }

                BLEConstants.COMMAND_USER_INFO -> {
                    processUserInfo(data)
                }

                //Get Daily Sport data
                BLEConstants.COMMAND_SPORT_DATA -> {
                    parseDailyData(data)
                }

                //Get Sleep Detail data
                BLEConstants.COMMAND_SLEEP_DATA -> {
                    parseSleepDetail(data)
                }

                //Get battery data
                BLEConstants.COMMAND_BATTERY_SOC -> {
                    parseBatterySocData(data)
                }

                BLEConstants.COMMAND_OS_PLATFORM -> {
                    val message = gsonInstance.toJson(BaseResponse(1, "Success", "Success"))
                    callBackStack["setOSPlatform"]?.invoke(message)
                }

                BLEConstants.COMMAND_LANGUAGE -> {
                    val message = gsonInstance.toJson(BaseResponse(1, "Success", "Success"))
                    callBackStack["syncTimeAndLanguage"]?.invoke(message)

                }

                BLEConstants.COMMAND_WEATHER -> {
                    val message = gsonInstance.toJson(BaseResponse(1, "Success", "Success"))
                    callBackStack["syncWeatherToBand"]?.invoke(message)
                }

                BLEConstants.COMMAND_SET_USER_INFO -> {
                    val message = gsonInstance.toJson(BaseResponse(1, "Success", "Success"))
                    callBackStack["setUserInfo"]?.invoke(message)
                }

                BLEConstants.COMMAND_ANTI_LOST -> {
                    val message = gsonInstance.toJson(BaseResponse(1, "Success", "Success"))
                    callBackStack["setAntiLost"]?.invoke(message)
                }

                BLEConstants.COMMAND_LIGHT_UP -> {
                    val message = gsonInstance.toJson(BaseResponse(1, "Success", "Success"))
                    callBackStack["setGestureLightUp"]?.invoke(message)
                }

                BLEConstants.COMMAND_SCREEN_SAVER -> {
                    val message = gsonInstance.toJson(BaseResponse(1, "Success", "Success"))
                    callBackStack["setScreenSaver"]?.invoke(message)
                }

                BLEConstants.COMMAND_ALARM -> {
                    val message = gsonInstance.toJson(BaseResponse(1, "Success", "Success"))
                    callBackStack["setBandAlarm"]?.invoke(message)
                }

                //setHeartRateSetting
                BLEConstants.COMMAND_HEART_RATE -> {
                    val message = gsonInstance.toJson(BaseResponse(1, "Success", "Success"))
                    callBackStack["setHeartRateSetting"]?.invoke(message)
                }

                // Byte 1 equal to 2 is sent to the call-status listener as true, and any other
                // value as false.
                BLEConstants.COMMAND_REJECT_CALL -> {
                    //Phone Call Coming
                    val status = data[1].tinyInt()
                    callBackStack["addCallStatusListener"]?.invoke(
                        gsonInstance.toJson(
                            BaseResponse(
                                1,
                                "Success",
                                status == 2
                            )
                        )
                    )
                }

                // Each of these frames asks the theme manager for its next file packet: true for a
                // custom screen upload, false for a market dial.
                BLEConstants.COMMAND_SCREEN_DATA -> {
                    watchThemeManager?.sendFilePacket(true)
                }

                BLEConstants.COMMAND_MARKET_DATA -> {
                    watchThemeManager?.sendFilePacket(false)
                }

                BLEConstants.COMMAND_EXAMINE_RESP -> {
                    parseHeartRateData(data)
                }

                BLEConstants.COMMAND_FIND_PHONE -> {
                    callBackStack["addFindPhoneListener"]?.invoke(
                        gsonInstance.toJson(
                            BaseResponse(
                                1,
                                "Find phone success",
                                "Success"
                            )
                        )
                    )
                }

                // This byte is also the command setShakeCameraStatus writes, so that write's
                // acknowledgement reaches this listener.
                BLEConstants.COMMAND_CAMERA_TO_BAND -> {
                    callBackStack["addShakeCameraListener"]?.invoke(
                        gsonInstance.toJson(
                            BaseResponse(
                                1,
                                "Send camera signal",
                                "Success"
                            )
                        )
                    )
                }

                BLEConstants.COMMAND_CAMERA_OPEN -> {
                    callBackStack["addShakeCameraOpenListener"]?.invoke(
                        gsonInstance.toJson(
                            BaseResponse(
                                1,
                                "Open camera",
                                "Success"
                            )
                        )
                    )
                }

            }
        }
    }



    /**
     * JieLi watches use the watch manager and return. Other bands receive "title:content" as UTF-8
     * in frames that all begin with 0x21. A 50-byte payload gives ceil(33 / 19.0) + 1 = 3 frames:
     * bytes 0 to 16 with the header, then 17 to 35 and 36 to 49. The count is capped at 17, so
     * bytes past 17 + 16 * 19 = 321 are not sent, and a multi-byte character can split across
     * frames.
     */
    fun sendNotification(request: String) {
        var model = gsonInstance.fromJson(
            request,
            WatchNotifyData::class.java
        )

        if (isJieLiWatch) {
            JLWatchManager.shared.sendNotifications("", model.title, model.content, model.type)
            return
        }

        val burst = "${model.title}:${model.content}".toByteArray(Charsets.UTF_8)
        if (burst.size < 17) {
            // Payloads under 17 bytes fit in one frame: 0x21, type, count 1, then the payload.
            val burstInfoArray = byteArrayOf(0x21, model.type.toByte(), 0x01)
            blePeripheral?.writeBandRequest(burstInfoArray.addTwoArray(burst))
        } else {
            // A payload of exactly 17 bytes gives ceil(0) + 1 = 1 frame, so the loop below sends
            // nothing more.
            val frameCount = ceil((burst.size - 17) / 19.0).toInt() + 1
            val realCount = if (frameCount > 17) 17 else frameCount
            val burstInfoArray =
                byteArrayOf(0x21, model.type.toByte(), realCount.toByte())
            val firstFrame = burst.copyOfRange(0, 17)
            val start = burstInfoArray.addTwoArray(firstFrame)
            blePeripheral?.writeBandRequest(start)
            val packetSize = 19
            var startIndex = 17
            // Stops at whichever comes first, the end of the payload or the last frame the capped
            // count allows.
            val lastIndex = minOf(burst.size, 17 + (realCount - 1) * packetSize)
            while (startIndex < lastIndex) {
                val endIndex = minOf(startIndex + packetSize, burst.size)
                val packet = burst.copyOfRange(startIndex, endIndex)
                blePeripheral?.writeBandRequest(
                    byteArrayOf(0x21, *packet)
                )
                startIndex = endIndex

            }
        }

    }

    /**
     * Returns a new array holding the receiver's bytes followed by btY's; neither input is
     * changed.
     */
    private fun ByteArray.addTwoArray(btY: ByteArray): ByteArray {
        val retByte = ByteArray(this.size + btY.size)
        System.arraycopy(this, 0, retByte, 0, this.size)
        System.arraycopy(btY, 0, retByte, this.size, btY.size)
        return retByte
    }

    fun clearCallStatus() {
        // Fire-and-forget: no callback is stored, and the write result is ignored.
        this.blePeripheral?.writeBandRequest(byteArrayOf(BLEConstants.COMMAND_OFF_CALL))
    }

    fun addCallStatusListener(callback: (String) -> Unit) {
        this.callBackStack["addCallStatusListener"] = callback
    }

    fun addShakeCameraOpenListener(callback: (String) -> Unit) {
        this.callBackStack["addShakeCameraOpenListener"] = callback
    }

    fun addShakeCameraListener(callback: (String) -> Unit) {
        this.callBackStack["addShakeCameraListener"] = callback
    }

    /**
     * The callback stored here is used only on write failure; the band's reply carries
     * COMMAND_CAMERA_TO_BAND, which onReceiveResponse sends to "addShakeCameraListener".
     */
    fun setShakeCameraStatus(enable: Boolean, callback: (String) -> Unit) {
        this.callBackStack["setShakeCameraStatus"] = callback
        val result = this.blePeripheral?.writeBandRequest(
            byteArrayOf(BLEConstants.COMMAND_CAMERA_TO_BAND, enable.toByte())
        )
        if (result != true) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        responseCode = 0,
                        responseMessage = "Failed",
                        responseData = result.toString()
                    )
                )
            )
        }
    }

    @SuppressLint("Range", "DefaultLocale")
    private fun parseDailyData(data: ByteArray) {
        // Steps are big-endian here, unlike user info: byte 2 0x27 and byte 3 0x10 give 10000.
        // Byte 1 is not read, and the frame needs at least 9 bytes since there is no length check.
        val step = (data[2].toInt() and 0xff shl 8) or (data[3].toInt() and 0xff) // 步数
        // Masking each single byte with 0xff keeps the values from 0 to 255.
        val calorie = data[4].toInt() and 0xff     // 卡路里
        val sportTime = data[5].toInt() and 0xff   // 运动时间（分钟）
        val averageHeartRate = data[6].toInt() and 0xff
        val sleepMinutes = data[7].toInt() and 0xff
        val distance = data[8].toInt() and 0xff
        val sportData = SportDailyData(
            step = step,
            calorie = calorie,
            sportTimeInMin = sportTime,
            averageHeartRate = averageHeartRate,
            sleepMinutes = sleepMinutes,
            distance = distance
        )
        this.callBackStack["addSportDataListener"]?.invoke(
            gsonInstance.toJson(
                BaseResponse(
                    1,
                    "Success",
                    sportData
                )
            )
        )
    }

    private fun parseHeartRateData(data: ByteArray) {
        // Frames shorter than 6 bytes are dropped without notifying anyone.
        if (data.size < 6) return

        val timeStamp = data[1].tinyInt()
        val dia = data[2].tinyInt()
        val sys = data[3].tinyInt()
        val heartRate = data[4].tinyInt()
        val bloodOxygen = data[5].tinyInt()

        // 创建健康检测数据对象
        val heartExamineData = HeartExamineData(
            heartRate = heartRate,
            bloodOxygen = bloodOxygen,
            systolic = sys,
            diastolic = dia,
            timeStamp = timeStamp
        )
        // Unlike the other parsers, this sends HeartExamineData serialised directly, without a
        // BaseResponse wrapper.
        this.callBackStack["startHealthExamine"]?.invoke(
            gsonInstance.toJson(heartExamineData)
        )
    }

    // 解析睡眠详细数据
    @SuppressLint("Range", "DefaultLocale")
    private fun parseSleepDetail(data: ByteArray) {
        // The fixed header is 11 bytes; a shorter frame gets code 0 through the sleep listener.
        if (data.size < 11) {
            callBackStack["getSleepDetail"]?.invoke(
                gsonInstance.toJson(
                    BaseResponse(
                        0,
                        "Receive wrong response",
                        null
                    )
                )
            )
            return
        }

        val timeStamp = data[1].tinyInt()     // 时间戳（小时）
        val lightSleep = data[2].tinyInt()    // 浅睡眠分钟数
        val deepSleep = data[3].tinyInt()     // 深睡眠分钟数
        val normalSleep = data[4].tinyInt()   // 正常睡眠分钟数
        val weakSleep = data[5].tinyInt()     // 弱睡眠分钟数
        val awakeCount = data[6].tinyInt()    // 觉醒次数
        val lightestSleep = data[7].tinyInt() // 最浅睡眠分钟数
        val startHour = data[8].tinyInt()     // 开始小时
        val startMinute = data[9].tinyInt()   // 开始分钟
        val wakeDetailCount = data[10].tinyInt()      // Number of wake detail pairs that follow

        val wakeDetailList = mutableListOf<BandWakeDetail>()

        var startingIndex = 11
        // Each wake detail is a start and end byte pair: a count of 2 reads pairs at 11 to 12 and
        // 13 to 14.
        val endIndex = startingIndex + wakeDetailCount * 2
        for (i in startingIndex until endIndex step 2) {
            // A pair cut off by the end of the frame is skipped, while wakeDetailCount still
            // reports the count the band declared.
            if (i + 1 < data.size) {
                val boff = data[i].tinyInt()
                val eoff = data[i + 1].tinyInt()
                wakeDetailList.add(BandWakeDetail(boff, eoff))
            }
        }

        // 创建睡眠详情数据对象
        val sleepDetail = BandSleepDetail(
            timeStamp = timeStamp,
            startHour = startHour,
            startMinute = startMinute,
            deepSleepMinutes = deepSleep,
            lightSleepMinutes = lightSleep,
            weakSleepMinutes = weakSleep,
            lightestSleepMinutes = lightestSleep,
            wakeCount = awakeCount,
            normalSleepMinutes = normalSleep,
            wakeDetailCount = wakeDetailCount,
            wakeDetails = wakeDetailList
        )
        callBackStack["getSleepDetail"]?.invoke(
            gsonInstance.toJson(
                BaseResponse(
                    1,
                    "Success",
                    sleepDetail
                )
            )
        )
    }

    @SuppressLint("Range", "DefaultLocale")
    private fun parseBatterySocData(data: ByteArray) {
        // The charge level is in byte 1, so at least two bytes are needed.
        if (data.size < 2) {
            callBackStack["getBatterySoc"]?.invoke(
                gsonInstance.toJson(
                    BaseResponse(
                        0,
                        "Receive wrong response",
                        null
                    )
                )
            )
            return
        }

        // Process battery soc data
        val soc = data[1].tinyInt()
        callBackStack["getBatterySoc"]?.invoke(
            gsonInstance.toJson(
                BaseResponse(
                    1,
                    "Success",
                    soc
                )
            )
        )
    }

    //_______________________Custom Wallpaper Function_______________________
    @Throws(IOException::class)
    fun addNewWatchTheme(
        filePath: String,
        progress: (Int) -> Unit,
        callback: (String) -> Unit
    ) {
        // Needs the theme manager that getSupportedFeatures creates; after a disconnect the
        // features must be read again before uploading.
        if (watchThemeManager == null) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        0,
                        "Watch theme manager not initialized",
                        null
                    )
                )
            )
            return
        }
        watchThemeManager?.addNewWatchTheme(filePath, progress, callback)
    }

    @Throws(IOException::class)
    fun addWatchBackground(
        request: String,
        progress: (Int) -> Unit,
        callback: (String) -> Unit
    ) {
        if (watchThemeManager == null) {
            callback(
                gsonInstance.toJson(
                    BaseResponse(
                        0,
                        "Watch theme manager not initialized",
                        null
                    )
                )
            )
            return
        }
        // The request string is parsed as CustomThemeData before being passed on to the theme
        // manager, which reports progress and the result.
        var customThemeData = gsonInstance.fromJson(
            request,
            CustomThemeData::class.java
        )
        watchThemeManager?.addWatchBackground(customThemeData, progress, callback)
    }

}
