/*
 * Adapts JS callbacks into EcgOptions and adds ByJs entry points that run the inherited handlers,
 * parsing included.
 */
package uts.sdk.modules.bsfChipletringBle

/**
 * 继承 MyEcgListener 类,将 ecg 回调转发给 JS 端传入的回调
 */
internal open class MyEcgListenerByJs(ecgOptions: EcgOptionsJSONObject) :
    MyEcgListener(
        EcgOptions(
            onResultData = { data ->
                ecgOptions.onResultData?.invoke(data)
            },
            onError = { error ->
                ecgOptions.onError?.invoke(error)
            }
        )
    ) {
  open fun resultDataByJs(data: ByteArray) {
    resultData(data)
  }

  // Member error(Int) wins over the standard library's top-level error(), so this does not throw.
  open fun errorByJs(error: Int) {
    error(error)
  }
}
