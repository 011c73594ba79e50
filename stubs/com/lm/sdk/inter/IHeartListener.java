// Stand-in for the ring library (com.lm.sdk), which no registry serves: a heart rate measurement.
package com.lm.sdk.inter;

public interface IHeartListener {
    void progress(int progress);

    void resultData(int heartRate, int heartRateVariability, int pressure, int temperature);

    void waveformData(byte seq, byte number, String waveData);

    void rriData(byte seq, byte number, String rriData);

    void error(int error);

    void success();

    void stop();

    void resultDataSHOUSHI(int heart, int bloodOxygen);
}
