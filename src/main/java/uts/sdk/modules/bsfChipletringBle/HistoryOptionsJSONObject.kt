/*
 * Mirrors the five callbacks of HistoryOptions as nullable UTSCallback fields on a JSON object,
 * each null until assigned.
 */
package uts.sdk.modules.bsfChipletringBle

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

class HistoryOptionsJSONObject : UTSJSONObject() {
  public var onProgress: UTSCallback? = null
  public var onSuccess: UTSCallback? = null
  public var onError: UTSCallback? = null
  public var updateHistoryFinish: UTSCallback? = null
  public var noNewDataAvailable: UTSCallback? = null
}
