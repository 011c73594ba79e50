// Stand-in for the uni-app runtime (io.dcloud.uts): the Android side of the host. The host sets the
// activity and the application, and hands the activity's permission results to onRequestPermissionsResult.
package io.dcloud.uts

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

/** A module's hook into the host's start: the host calls onCreate with its Application. */
interface UTSAndroidHookProxy {
    fun onCreate(application: Application)
}

object UTSAndroid {
    var activity: Activity? = null
    var application: Application? = null

    private class PendingRequest(
        val success: (Boolean, UTSArray<String>) -> Unit,
        val failure: (Boolean, UTSArray<String>) -> Unit,
    )

    private val pending = HashMap<Int, PendingRequest>()
    private var nextRequestCode = 1000

    fun getUniActivity(): Activity? = activity

    fun getAppContext(): Context? = application

    fun checkSystemPermissionGranted(context: Context, permissions: List<String>): Boolean =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Asks the activity for the permissions not granted yet. success(true, all) when nothing is missing;
     * otherwise the activity's answer decides: failure(doNotAskAgain, denied) when some are denied,
     * doNotAskAgain when the system will not ask again for one of them (an empty answer is a cancelled
     * request), and success(allGranted, granted) when some are granted.
     */
    fun requestSystemPermission(
        context: Activity,
        permissions: UTSArray<String>,
        success: (Boolean, UTSArray<String>) -> Unit,
        failure: (Boolean, UTSArray<String>) -> Unit,
    ) {
        val missing = permissions.filter { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            success(true, permissions)
            return
        }
        val requestCode = nextRequestCode++
        pending[requestCode] = PendingRequest(success, failure)
        context.requestPermissions(missing.toTypedArray(), requestCode)
    }

    /** The activity's permission result, handed on by the host. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val request = pending.remove(requestCode) ?: return
        val granted = UTSArray<String>()
        val denied = UTSArray<String>()
        permissions.forEachIndexed { i, p ->
            if (grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED) granted.add(p) else denied.add(p)
        }
        if (denied.isNotEmpty() || granted.isEmpty()) {
            val doNotAskAgain = denied.any { activity?.shouldShowRequestPermissionRationale(it) != true }
            request.failure(doNotAskAgain, denied)
        }
        if (granted.isNotEmpty()) request.success(denied.isEmpty(), granted)
    }

    /** Opens the app's page in the system settings, where the permissions are switched on. */
    fun gotoSystemPermissionActivity(context: Activity, permissions: UTSArray<String>) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        context.startActivity(intent)
    }
}
