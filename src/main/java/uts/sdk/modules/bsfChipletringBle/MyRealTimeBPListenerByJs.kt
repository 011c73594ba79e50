/*
 * Wraps the three optional callbacks of a RealTimeBPOptionsJSONObject into the RealTimeBPOptions
 * the parent listener takes, and the ByJs methods hand their values to the inherited progress,
 * resultData and bpResult.
 */
package uts.sdk.modules.bsfChipletringBle

/**
 * 测量血压自定义回调类
 */
open class MyRealTimeBPListenerByJs(realTimeBPOptions: RealTimeBPOptionsJSONObject) : MyRealTimeBPListener(
  RealTimeBPOptions(
			fun(progress: Number) {
				/**
				 * When a callback is null, its value is dropped without error.
				 */
				if (realTimeBPOptions.onProgress != null) {
					realTimeBPOptions.onProgress?.invoke(progress)
				}
			},
			fun(bpData: String) {
				if (realTimeBPOptions.onResultData != null) {
					realTimeBPOptions.onResultData?.invoke(bpData)
				}
			},
			fun(type: Number) {
				if (realTimeBPOptions.onBpResult != null) {
					realTimeBPOptions.onBpResult?.invoke(type)
				}
			}
		)
) {
  /**
   * 进度更新
   */
  open fun progressByJs( progress: Int): Unit {
		this.progress(progress)
  }

  /**
   * 测量结果数据
   */
  open fun resultDataByJs( bpData: String) {
		this.resultData(bpData)
  }

  /**
   * 测量结果回调
   */
  open fun bpResultByJs( type: Byte) {
		this.bpResult(type)
	}
}
