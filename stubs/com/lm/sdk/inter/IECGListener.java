// Stand-in for the ring library (com.lm.sdk), which no registry serves: ECG packets while the ring measures.
package com.lm.sdk.inter;

public interface IECGListener {
    void resultData(byte[] data);

    void error(int error);
}
