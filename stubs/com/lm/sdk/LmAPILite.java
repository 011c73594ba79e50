// Stand-in for the ring library (com.lm.sdk), which no registry serves: the lighter API beside LmAPI, over
// the same link and parsing.
package com.lm.sdk;

import com.lm.sdk.inter.IHistoryListener;
import com.lm.sdk.inter.IWebHistoryResult;
import com.lm.sdk.lmApiInter.IHistoryListenerLite;
import com.lm.sdk.mode.HistoryDataBean;

/**
 * Forwards a history read to LmAPI.readHistory, relaying each callback unchanged to the lite
 * listener.
 */
public class LmAPILite extends BaseLmAPi {
    public static void READ_HISTORY_UPDATE_TO_SERVER(byte type, long timeMillis, String mac, IHistoryListenerLite listener, IWebHistoryResult upload) {
        LmAPI.readHistory(type, timeMillis, mac, new IHistoryListener() {
            @Override
            public void success() {
                listener.success();
            }

            @Override
            public void progress(double progress, HistoryDataBean historyDataBean) {
                listener.progress(progress, historyDataBean);
            }

            @Override
            public void noNewDataAvailable() {
                listener.noNewDataAvailable();
            }

            @Override
            public void error(int error) {
                listener.error(error);
            }
        }, upload);
    }
}
