// Stand-in for the ring library (com.lm.sdk), which no registry serves: the history records that the ring sends.
package com.lm.sdk.inter;

import com.lm.sdk.mode.HistoryDataBean;

public interface IHistoryListener {
    void success();

    void progress(double progress, HistoryDataBean historyDataBean);

    void noNewDataAvailable();

    void error(int error);
}
