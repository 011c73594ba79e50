/*
 * Holds the same eight callback slots as HeartOptions on a JSON object, as UTSCallback values
 * without the lambda parameter types; each stays null until set.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class HeartOptionsJSONObject : UTSJSONObject() {
  public var onProgress: UTSCallback? = null
  public var onResultData: UTSCallback? = null
  public var onWaveformData: UTSCallback? = null
  public var onRriData: UTSCallback? = null
  public var onError: UTSCallback? = null
  public var onSuccess: UTSCallback? = null
  public var onStop: UTSCallback? = null
  public var resultDataSHOUSHI: UTSCallback? = null
}
