/*
 * Adapts the wristband protocol library's WristbandManagerCallback to handlers held in an
 * InitOptions object. Each override first runs the superclass method, may log the incoming value,
 * and then passes the event to the matching InitOptions handler. Before that call, Int values are
 * wrapped as UTSNumber, and step, sleep and device-info packets become UTS records. Every handler
 * call uses safe calls, so a null InitOptions or an unset handler quietly skips the event.
 */
package uts.sdk.modules.bsfCavo

import com.renrilin.ukprotocollibary.WristbandManagerCallback
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerBeginPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerDeviceInfoPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerFunctionPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerSleepPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerStepPacket
import com.renrilin.ukprotocollibary.applicationlayer.ApplicationLayerTodaySumSportPacket
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

open class MyWristbandManagerCallback : WristbandManagerCallback {

    /**
     * Public and mutable, so the handler set can be replaced after construction. The constructor
     * always assigns it, but the type still allows null, so every use goes through ?.
     */
    var initOptions: InitOptions? = null
    constructor(initOptions: InitOptions) : super() {
        this.initOptions = initOptions
    }

    /**
     * The Boolean status reaches the handler unchanged, after the superclass has handled it.
     */
    override fun onConnectionStateChange(status: Boolean) {
        super.onConnectionStateChange(status)
        initOptions?.onConnectionStateChange?.invoke(status);
    }

    override fun onConnectionSuccess(status: Boolean) {
        console.log(status)
        super.onConnectionSuccess(status)
        initOptions?.onConnectionSuccess?.invoke(status);
    }

    override fun onLoginStateChange(state: Int) {
        super.onLoginStateChange(state)
        // Int codes are wrapped with UTSNumber.from before reaching the handler, the same
        // conversion used for every numeric field in this class.
        initOptions?.onLoginStateChange?.invoke(UTSNumber.from(state))
    }

    override fun onError(error: Int) {
        console.log(error)
        super.onError(error)
        initOptions?.onError?.invoke(UTSNumber.from(error))
    }

    /**
     * Builds one StepDataItem for each entry of packet.stepsItems, in the library's order. An
     * empty stepsItems gives an empty items array, and the handler is still called.
     */
    override fun onStepDataReceiveIndication(packet: ApplicationLayerStepPacket) {
        super.onStepDataReceiveIndication(packet)
        console.log(JSON.stringify(packet))
        val stepItems = UTSArray<StepDataItem>()
        for (item in packet.stepsItems) {
            stepItems.push(StepDataItem(
                offset = UTSNumber.from(item.offset),
                mode = UTSNumber.from(item.mode),
                stepCount = UTSNumber.from(item.stepCount),
                activeTime = UTSNumber.from(item.activeTime),
                calory = UTSNumber.from(item.calory),
                distance = UTSNumber.from(item.distance)
            ))
        }

        // itemCount is copied as the packet reports it rather than counted from stepItems.
        val data = StepDataInfo(
            year = UTSNumber.from(packet.year),
            month = UTSNumber.from(packet.month),
            day = UTSNumber.from(packet.day),
            itemCount = UTSNumber.from(packet.itemCount),
            items = stepItems
        )

        initOptions?.onStepDataReceiveIndication?.invoke(data);
    }

    override fun onSleepDataReceiveIndication(packet: ApplicationLayerSleepPacket) {
        super.onSleepDataReceiveIndication(packet)
        console.log(JSON.stringify(packet))

        // Sleep entries are delivered through the items field of SleepDataInfo.
        val sleepItems = UTSArray<SleepDataItem>()
        for (item in packet.sleepItems) {
            sleepItems.push(SleepDataItem(
                minutes = UTSNumber.from(item.minutes),
                mode = UTSNumber.from(item.mode)
            ))
        }

        // Same shape as the step path: the date fields and itemCount come straight from the
        // packet, and items come from the loop above.
        val data = SleepDataInfo(
            year = UTSNumber.from(packet.year),
            month = UTSNumber.from(packet.month),
            day = UTSNumber.from(packet.day),
            itemCount = UTSNumber.from(packet.itemCount),
            items = sleepItems
        )

        initOptions?.onSleepDataReceiveIndication?.invoke(data);

    }


    /**
     * The library packet is passed through as is, unlike the step, sleep and device-info events,
     * which are converted to UTS records first.
     */
    override fun onDeviceFunction(applicationLayerFunctionPacket: ApplicationLayerFunctionPacket) {
        super.onDeviceFunction(applicationLayerFunctionPacket)

        initOptions?.onDeviceFunction?.invoke(applicationLayerFunctionPacket);

    }

    /**
     * The packet may be null here; it is only logged, and the handler is invoked with no
     * arguments.
     */
    override fun onSyncDataBegin(packet: ApplicationLayerBeginPacket?) {
        super.onSyncDataBegin(packet)
        console.log(JSON.stringify(packet))

        initOptions?.onSyncDataBegin?.invoke();

    }

    /**
     * The today-summary packet is logged but not forwarded, so the handler only learns that
     * syncing finished.
     */
    override fun onSyncDataEnd(packet: ApplicationLayerTodaySumSportPacket?) {
        super.onSyncDataEnd(packet)
        console.log(JSON.stringify(packet))

        initOptions?.onSyncDataEnd?.invoke();

    }


    override fun onDeviceInfo(packet: ApplicationLayerDeviceInfoPacket) {
        super.onDeviceInfo(packet)
        console.log(packet.deviceName)
        // Numeric fields become UTSNumber, while deviceName, versionName and fontVersionName are
        // passed on as the packet's own strings.
        val deviceInfo = DeviceInfo(
            deviceNumber = UTSNumber.from(packet.deviceNumber),
            deviceName = packet.deviceName,
            versionCode = UTSNumber.from(packet.versionCode),
            versionName = packet.versionName,
            fontVersionCode = UTSNumber.from(packet.fontVersionCode),
            fontVersionName = packet.fontVersionName
        )

        initOptions?.onDeviceInfo?.invoke(deviceInfo);

    }
}
