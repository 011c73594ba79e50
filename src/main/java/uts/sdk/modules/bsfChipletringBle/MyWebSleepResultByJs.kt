/*
 * Wraps a JS sleep options object in null-safe lambdas to build a MyWebSleepResult, and exposes
 * ByJs methods so JS can call the inherited handlers with raw SDK beans.
 */
package uts.sdk.modules.bsfChipletringBle

import com.lm.sdk.mode.Sleep2thBean
import com.lm.sdk.mode.SleepBean

class MyWebSleepResultByJs(sleepOptions: SleepOptionsJSONObject) :MyWebSleepResult(
    SleepOptions(
        sleepDataSuccess = {
             sleepData: Sleep2th  ->
          sleepOptions.sleepDataSuccess?.invoke(sleepData)
        },
        onError= {
          errorMsg: String  ->
            sleepOptions.onError?.invoke(errorMsg)
        }
    )
){
  public fun sleepDataSuccessByJs(sleep2thBean: Sleep2thBean) {
    this.sleepDataSuccess(sleep2thBean)
  }
  public fun errorByJs(error: String) {
    this.error(error)
  }
  // This reaches only the parent's logging; no JS callback receives batches.
  public fun sleepDataBatchSuccessByJs(sleepBeanList: List<SleepBean>){
    this.sleepDataBatchSuccess(sleepBeanList)
  }
}
