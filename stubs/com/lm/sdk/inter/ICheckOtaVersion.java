// Stand-in for the ring library (com.lm.sdk), which no registry serves: the cloud's answer to a firmware version check.
package com.lm.sdk.inter;

public interface ICheckOtaVersion {
    void checkVersionResult(boolean needUpdate, String version);
}
