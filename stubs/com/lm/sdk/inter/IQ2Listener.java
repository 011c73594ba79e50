// Stand-in for the ring library (com.lm.sdk), which no registry serves: a blood-oxygen measurement.
package com.lm.sdk.inter;

public interface IQ2Listener {
    void progress(int progress);

    void resultData(int heart, int q2, int temp);

    void waveformData(byte seq, byte number, String waveData);

    void error(int error);

    void success();
}
