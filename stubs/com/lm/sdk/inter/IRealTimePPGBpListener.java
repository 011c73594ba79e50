// Stand-in for the ring library (com.lm.sdk), which no registry serves: a real-time blood-pressure measurement.
package com.lm.sdk.inter;

public interface IRealTimePPGBpListener {
    void progress(int progress);

    void resultData(String bpData);

    void bpResult(byte type);
}
