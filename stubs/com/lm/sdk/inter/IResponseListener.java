// Stand-in for the ring library (com.lm.sdk), which no registry serves: the link's events and the ring's
// answers to the commands of LmAPI.
package com.lm.sdk.inter;

import com.lm.sdk.mode.SystemControlBean;

public interface IResponseListener {
    void lmBleConnecting(int code);

    void lmBleConnectionSucceeded(int code);

    void lmBleConnectionFailed(int code);

    void VERSION(byte type, String version);

    void syncTime(byte datum, byte[] time);

    void battery_push(byte status, byte data);

    void stepCount(byte[] bytes);

    void clearStepCount(byte data);

    void battery(byte data, byte data1);

    void timeOut();

    void saveData(String data);

    void reset(byte[] data);

    void setCollection(byte data);

    void getCollection(byte[] data);

    void getSerialNum(byte[] data);

    void setSerialNum(byte num);

    void cleanHistory(byte num);

    void setBlueToolName(byte data);

    void readBlueToolName(byte data, String name);

    void stopRealTimeBP(byte data);

    void BPwaveformData(byte seq, byte number, String waveData);

    void onSport(int type, byte[] data);

    void breathLight(byte ret);

    void SET_HID(byte result);

    void GET_HID(byte touch, byte gesture, byte system);

    void GET_HID_CODE(byte[] data);

    void GET_CONTROL_AUDIO_ADPCM(byte data);

    void SET_AUDIO_ADPCM_AUDIO(byte data);

    void setAudio(short errorCode, int packIndex, byte[] data);

    void stopHeart(byte data);

    void stopQ2(byte data);

    void GET_ECG(byte[] data);

    void SystemControl(SystemControlBean value);

    void CONTROL_AUDIO(byte[] data);

    void motionCalibration(byte data);

    void stopBloodPressure(byte data);

    void appBind(SystemControlBean systemControlBean);

    void appConnect(SystemControlBean systemControlBean);

    void appRefresh(SystemControlBean systemControlBean);

    void getUserInfo(int sex, int height, int weight, int age);

    void setUserInfo(byte result);

    void TOUCH_AUDIO_FINISH_XUN_FEI();
}
