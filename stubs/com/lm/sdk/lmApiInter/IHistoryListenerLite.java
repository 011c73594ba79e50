// Stand-in for the ring library (com.lm.sdk), which no registry serves: the history records, for LmAPILite.
package com.lm.sdk.lmApiInter;

import com.lm.sdk.mode.HistoryDataBean;

public interface IHistoryListenerLite {
    void success();

    void progress(double progress, HistoryDataBean historyDataBean);

    void noNewDataAvailable();

    void error(int error);

    void clearHistory();
}
