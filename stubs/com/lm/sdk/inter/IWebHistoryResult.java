// Stand-in for the ring library (com.lm.sdk), which no registry serves: the cloud's answer to a history upload.
package com.lm.sdk.inter;

public interface IWebHistoryResult {
    void updateHistoryFinish();

    void serviceError(String errorMsg);
}
