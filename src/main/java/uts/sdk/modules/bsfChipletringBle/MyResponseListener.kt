/*
 * Bridges the ring SDK's Bluetooth callbacks to script-side handlers: the SDK calls each
 * IResponseListener method, which logs the event and, where InitOptions holds a matching function,
 * forwards the values to it. Signed bytes are widened to unsigned numbers and wrapped in
 * UTSNumber, some byte arrays go out as text, and a SystemControlBean is rebuilt as a
 * SystemControl. The three connection callbacks also update the BLEUtils connecting and token
 * flags before the script handler runs. Several callbacks, such as battery_push, onSport and the
 * audio ones, are only logged.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.IResponseListener
import com.lm.sdk.mode.SystemControlBean
import com.lm.sdk.utils.BLEUtils

import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console
import io.dcloud.uts.toString

/**
 * 自定义一个蓝牙通讯的返回接口
 */
open class MyResponseListener : IResponseListener {
    /**
     * The type allows null, but the only constructor sets it from a non-null argument; every
     * forward uses safe calls, so a handler left unset in InitOptions just skips that event after
     * the log line.
     */
    var initOptions: InitOptions? = null;
	constructor(initOptions: InitOptions) : super() {
	   this.initOptions = initOptions;
	}
	
    /**
     * The connecting flag is set before the handler is invoked, so code run from the handler
     * already finds it true.
     */
    override fun lmBleConnecting(code: Int) {
        console.log("蓝牙连接中: " + code)
        BLEUtils.setConnecting(true);
        initOptions?.lmBleConnecting?.invoke(UTSNumber.from(code))
    }
    
    /**
     * The token flag is set and the connecting flag cleared before lmBleConnectionSucceeded is
     * invoked, so the handler runs against the settled state.
     */
    override fun lmBleConnectionSucceeded(code: Int) {
        console.log("蓝牙连接成功: " + code)
        BLEUtils.setGetToken(true);
        //连接成功后修改连接状态
        BLEUtils.setConnecting(false);
        initOptions?.lmBleConnectionSucceeded?.invoke(UTSNumber.from(code))
    }
    
    /**
     * Clears both the token and the connecting flags before notifying, so a later attempt starts
     * from a not-connecting state.
     */
    override fun lmBleConnectionFailed(code: Int) {
        console.log("蓝牙连接失败： " + code)
        BLEUtils.setGetToken(false);
        //连接失败后修改连接状态
        BLEUtils.setConnecting(false);
        initOptions?.lmBleConnectionFailed?.invoke(UTSNumber.from(code),"")
    }
    
    /**
     * toUByte keeps values above 127 from going negative; a type byte of 0x81 reaches the handler
     * as 129, not -127.
     */
    override fun VERSION(type: Byte, version: String) {
        console.log("Version: " + type + "," + version)
        initOptions?.version?.invoke(UTSNumber.from(type.toUByte().toInt()),version)
    }
    
    /**
     * The datum byte goes out unsigned, while the time bytes are reduced to an Int by toInt and
     * sent as a base-10 string.
     */
    override fun syncTime(datum: Byte, time: ByteArray) {
        console.log("Sync time: " + datum + ", " + time.toInt().toString(10))
        initOptions?.syncTime?.invoke(UTSNumber.from(datum.toUByte().toInt()),time.toInt().toString(10))
    }
    
    override fun battery_push(status: Byte, data: Byte) {
        console.log("battery_push: " + status + ", " + data)
    }
    
    override fun stepCount(bytes: ByteArray) {
        console.log("Step count: " + bytes)
        initOptions?.stepCount?.invoke(UTSNumber.from(bytes.toInt()))
    }
    
    override fun clearStepCount(data: Byte) {
        console.log("Clear step count: " + data)
        initOptions?.clearStepCount?.invoke(UTSNumber.from(data.toUByte().toInt()))
    }
    
    /**
     * Both bytes are forwarded unsigned, in the SDK's order of data then data1; a byte of -1
     * arrives as 255.
     */
    override fun battery(data: Byte, data1: Byte) {
        console.log("Battery status: " + data + ", " + data1)
        initOptions?.battery?.invoke(UTSNumber.from(data.toUByte().toInt()),UTSNumber.from(data1.toUByte().toInt()));
    }
    
    override fun timeOut() {
        console.log("Operation timed out")
        initOptions?.timeOut?.invoke()
    }
    
    /**
     * saveData and the serial number calls are only logged and have no InitOptions handler.
     */
    override fun saveData(data: String) {
        console.log("Save data:" + data)
    }
    
    /**
     * Unlike the other forwards, the Int from toInt is passed directly, not wrapped in UTSNumber.
     */
    override fun reset(data: ByteArray) {
        console.log("Reset: " + data)
        initOptions?.reset?.invoke(data.toInt())
    }
    
    override fun setCollection(data: Byte) {
        console.log("Set collection: " + data)
        initOptions?.setCollection?.invoke(UTSNumber.from(data.toUByte().toInt()))
    }
    
    override fun getCollection(data: ByteArray) {
        console.log("Get collection: " + data)
        initOptions?.getCollection?.invoke(UTSNumber.from(data.toInt()))
    }
    
    override fun getSerialNum(data: ByteArray) {
        console.log("Get serial number: ${data.contentToString()}")
    }
    
    override fun setSerialNum(num: Byte) {
        console.log("Set serial number: $num")
    }
    
    override fun cleanHistory(num: Byte) {
        console.log("Clean history: $num")
        initOptions?.deleteHistoryData?.invoke(UTSNumber.from(num.toUByte().toInt()))
    }
    
    override fun setBlueToolName(data: Byte) {
        console.log("Set Bluetooth tool name: " + data)
        initOptions?.setBlueToolName?.invoke(UTSNumber.from(data.toUByte().toInt()))
    }
    
    override fun readBlueToolName(data: Byte, name: String) {
        console.log("Read Bluetooth tool name: " + data + ", " + name)
        initOptions?.readBlueToolName?.invoke(UTSNumber.from(data.toUByte().toInt()),name)
    }
    
    override fun stopRealTimeBP(data: Byte) {
        console.log("Stop real-time BP: " + data)
        initOptions?.stopRealTimeBP?.invoke(UTSNumber.from(data.toUByte().toInt()))
    }
    
    /**
     * Sequence and count are both widened, so a sequence byte of 200 arrives as 200 rather than
     * -56; the waveform text is passed unchanged.
     */
    override fun BPwaveformData(seq: Byte, number: Byte, waveData: String) {
        console.log("BP waveform data: " + seq + ", " + number + ", " + waveData)
        initOptions?.BPwaveformData?.invoke(UTSNumber.from(seq.toUByte().toInt()),UTSNumber.from(number.toUByte().toInt()),waveData)
    }
    
    override fun onSport(type: Int, data: ByteArray) {
        console.log("On sport: $type, ${data.contentToString()}")
    }
    
    override fun breathLight(ret: Byte) {
        console.log("Breath light: $ret")
    }
    
    override fun SET_HID(result: Byte) {
        console.log("Set HID: " + result)
        initOptions?.setHID?.invoke(UTSNumber.from(result.toUByte().toInt()))
    }

    /**
     * Three separate bytes become three unsigned numbers, kept in the order touch, gesture,
     * system.
     */
    override fun GET_HID(touch: Byte, gesture: Byte, system: Byte) {
        console.log("Get HID: " + touch + ", " + gesture + ", " + system)
        initOptions?.getHID?.invoke(UTSNumber.from(touch.toUByte().toInt()),UTSNumber.from(gesture.toUByte().toInt()),UTSNumber.from(system.toUByte().toInt()))
    }

    /**
     * contentToString renders the bytes as signed decimals in brackets, so bytes 0x01 and 0xFF
     * give "[1, -1]"; values above 127 appear negative in this text.
     */
    override fun GET_HID_CODE(data: ByteArray) {
        console.log("Get HID code: " + data)
        initOptions?.getHIDCode?.invoke(data.contentToString())

    }

    override fun GET_CONTROL_AUDIO_ADPCM(data: Byte) {
        console.log("Get control audio ADPCM: $data")
    }

    override fun SET_AUDIO_ADPCM_AUDIO(data: Byte) {
        console.log("Set audio ADPCM audio: $data")
    }

    override fun setAudio(errorCode: Short, packIndex: Int, data: ByteArray) {
        console.log("Set audio: $errorCode, $packIndex, ${data.contentToString()}")
    }

    override fun stopHeart(data: Byte) {
        console.log("Stop heart: " + data)
        initOptions?.stopHeart?.invoke(UTSNumber.from(data.toUByte().toInt()))
    }

    override fun stopQ2(data: Byte) {
        console.log("Stop Q2: " + data)
        initOptions?.stopQ2?.invoke(UTSNumber.from(data.toUByte().toInt()))
    }

    /**
     * Uses the same bracketed signed text form as GET_HID_CODE and CONTROL_AUDIO.
     */
    override fun GET_ECG(data: ByteArray) {
        console.log("Get ECG:" + data)
        initOptions?.getECG?.invoke(data.contentToString())
    }

    override fun SystemControl(value: SystemControlBean) {
        console.log("System control: $value")
    }

    override fun CONTROL_AUDIO(data: ByteArray) {
        console.log("Control audio: " + data)
        initOptions?.controlAudio?.invoke(data.contentToString())
    }

    override fun motionCalibration(data: Byte) {
        console.log("Motion calibration: $data")
    }

    override fun stopBloodPressure(data: Byte) {
        console.log("Stop blood pressure: $data")
    }

    /**
     * appBind, appConnect and appRefresh all convert the bean through toSystemControl before
     * invoking their handlers.
     */
    override fun appBind(systemControlBean: SystemControlBean) {
        console.log("App bind: " + systemControlBean)
        initOptions?.appBind?.invoke(this.toSystemControl(systemControlBean))
    }

    override fun appConnect(systemControlBean: SystemControlBean) {
        console.log("App connect: " + systemControlBean)
        initOptions?.appConnect?.invoke(this.toSystemControl(systemControlBean))
    }

    override fun appRefresh(systemControlBean: SystemControlBean) {
        console.log("App refresh: " + systemControlBean)
        initOptions?.appRefresh?.invoke(this.toSystemControl(systemControlBean))
    }

    /**
     * Arguments are positional, so their order must match the SystemControl constructor. Version
     * strings and the collection interval pass through unchanged, the HID code and mode become
     * strings via toString, and the step counting and key test values use toInt alone, without the
     * unsigned step.
     */
    fun toSystemControl(systemControlBean: SystemControlBean) : SystemControl {
        // byte fields are read as unsigned values
        return SystemControl(
            systemControlBean.getFirmwareVersion(),
            systemControlBean.getHardwareVersion(),
            UTSNumber.from(systemControlBean.getBattery().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getChargingStatus().toUByte().toInt()),
            systemControlBean.getCollectionInterval(),
            systemControlBean.getHID_CODE().toString(),
            systemControlBean.getHID_MODE().toString(),
            UTSNumber.from(systemControlBean.getHeartRate().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getBlood().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getVariability().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getPressure().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getTemperature().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getWomenHealth().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getVibration().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getElectrocardiogram().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getMicrophone().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getSport().toUByte().toInt()),
            UTSNumber.from(systemControlBean.getStepCounting().toInt()),
            UTSNumber.from(systemControlBean.getKeyTest().toInt())
        )
    }

    /**
     * These four values already arrive as Int and are wrapped as they are, with no unsigned
     * conversion.
     */
    override fun getUserInfo(sex: Int, height: Int, weight: Int, age: Int) {
        console.log("getUserInfo: ", sex, height, weight, age)
        initOptions?.getUserInfo?.invoke(UTSNumber.from(sex),UTSNumber.from(height),UTSNumber.from(weight),UTSNumber.from(age))
    }

    override fun setUserInfo(result: Byte) {
        console.log("setUserInfo: ", result)
        initOptions?.setUserInfo?.invoke(UTSNumber.from(result.toUByte().toInt()))
    }

    override fun TOUCH_AUDIO_FINISH_XUN_FEI() {
        
    }
}
