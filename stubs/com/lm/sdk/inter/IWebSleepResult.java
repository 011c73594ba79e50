// Stand-in for the ring library (com.lm.sdk), which no registry serves: the cloud's sleep report.
package com.lm.sdk.inter;

import com.lm.sdk.mode.Sleep2thBean;
import com.lm.sdk.mode.SleepBean;

import java.util.List;

public interface IWebSleepResult {
    void sleepDataSuccess(Sleep2thBean sleep2thBean);

    void error(String error);

    void sleepDataBatchSuccess(List<SleepBean> sleepBeanList);
}
