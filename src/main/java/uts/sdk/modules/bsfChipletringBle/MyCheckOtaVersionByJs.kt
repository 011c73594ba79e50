/*
 * Builds the parent's CheckOtaOptions from a JS options object, with lambdas forwarding to its
 * nullable callbacks so that an unset callback is skipped.
 */
package uts.sdk.modules.bsfChipletringBle

/**
 * 继承 MyCheckOtaVersion 类,将版本检测结果和错误回调转发给 JS 端传入的回调
 */
internal open class MyCheckOtaVersionByJs(checkOtaOptions: CheckOtaOptionsJSONObject) :
    MyCheckOtaVersion(CheckOtaOptions(
        checkVersionResult = { needUpdate, version ->
            checkOtaOptions.checkVersionResult?.invoke(needUpdate, version)
        },
        onError = { error ->
            checkOtaOptions.onError?.invoke(error)
        }
    )) {
    // Lets JS trigger the inherited checkVersionResult directly.
    open fun checkVersionResultByJs(needUpdate: Boolean, version: String) {
        checkVersionResult(needUpdate, version)
    }
}
