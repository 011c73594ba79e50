/*
 * Converts the SDK's sleep result into a Sleep2th value and passes it, or an error message, to the
 * optional callbacks in SleepOptions. Numeric bean fields are wrapped with UTSNumber.from before
 * they reach the JS side, and the bean's record list goes through toHistoryDataList. Batch results
 * are logged only.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.inter.IWebSleepResult
import com.lm.sdk.mode.Sleep2thBean
import com.lm.sdk.mode.SleepBean

import io.dcloud.uts.UTSNumber
import io.dcloud.uts.console

/**
 LMBluetoothSDK 
 睡眠数据监听
 */
open class MyWebSleepResult(sleepOptions: SleepOptions) : IWebSleepResult {
   /**
    * Held as nullable, so each call goes through a ?. chain that skips a missing callback.
    */
   private var sleepOptions: SleepOptions? = sleepOptions
   
   /**
    *  睡眠数据获取成功
    */
   override fun sleepDataSuccess(sleep2thBean: Sleep2thBean) {
      console.log("getSleepDataSuccess:" + sleep2thBean);
      val historyBeans = toHistoryDataList(sleep2thBean.sleepDataBeanList)
      // The arguments are positional, so their order must match the Sleep2th constructor; tips is
      // passed unconverted.
      val sleep2th =
         Sleep2th(
            historyBeans,
            UTSNumber.from(sleep2thBean.startTime),
            UTSNumber.from(sleep2thBean.endTime),
            UTSNumber.from(sleep2thBean.sleepTime),
            UTSNumber.from(sleep2thBean.deepTime),
            UTSNumber.from(sleep2thBean.lowTime),
            UTSNumber.from(sleep2thBean.ydTime),
            UTSNumber.from(sleep2thBean.qxTime),
            UTSNumber.from(sleep2thBean.seconds),
            UTSNumber.from(sleep2thBean.hours),
            UTSNumber.from(sleep2thBean.minutes),
            UTSNumber.from(sleep2thBean.sjTime),
            UTSNumber.from(sleep2thBean.xiaolv),
            UTSNumber.from(sleep2thBean.shenshui),
            UTSNumber.from(sleep2thBean.score),
            UTSNumber.from(sleep2thBean.wakeupCount),
            sleep2thBean.tips
         );
      sleepOptions?.sleepDataSuccess?.invoke(sleep2th);
   }
   
   override fun error(error: String) {
      console.log("getSleepDataFailed: " + error);
      sleepOptions?.onError?.invoke(error);
   }
   
   /**
    * The list is only logged and reaches no callback.
    */
   override fun sleepDataBatchSuccess(sleepBeanList: List<SleepBean>) {
      console.log("sleepDataBatchSuccess: " + sleepBeanList)
   }
}
