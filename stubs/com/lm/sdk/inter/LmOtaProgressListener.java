// Stand-in for the ring library (com.lm.sdk), which no registry serves: a firmware update.
package com.lm.sdk.inter;

public interface LmOtaProgressListener {
    void error(String message);

    void onProgress(int progress);

    void onComplete();

    void isLatestVersion();
}
