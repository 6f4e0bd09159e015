/*
 * Entry points for checking and requesting runtime permissions and for opening the app's system
 * settings page. Requests go through PermissionActivity: the suspend requestPermission stores a
 * callback in the activity's companion, starts the activity and suspends until the callback
 * resumes it with a PermissionResultCode. The delegate variant runs that on the main coroutine
 * scope and maps the code to allowed or denied.
 */
package com.solvedex.core

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.solvedex.core.dispatcher.DispatcherScope
import java.io.Serializable
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

object PermissionChecker {
    @JvmStatic
    fun hasPermission(name: String): Boolean {
        val applicationContext = SolveDexSDK.applicationContext

        return when  {
            applicationContext != null -> {
                ContextCompat.checkSelfPermission(applicationContext, name) == PackageManager.PERMISSION_GRANTED
            }
            else -> false
        }
    }

    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, delegate: RequestPermissionDelegate) {
        DispatcherScope.mainCoroutineScope.launch {
            val permissionList = arrayListOf<String>().apply {
                // Names are split on commas without trimming, so "A,B" becomes two entries.
                addAll(permission.split(","))
            }
            // UNKNOWN and ACTIVITY_FORCE_DESTROYED are also treated as denied.
            when (requestPermission(activity, permissionList)) {
                PermissionResultCode.GRANTED -> delegate.onAllowed()
                PermissionResultCode.DENIED -> delegate.onDenied()
                else -> delegate.onDenied()
            }
        }
    }

    suspend fun requestPermission(activity: Activity, permissionNames: ArrayList<String>): PermissionResultCode {
        return suspendCoroutine { continuation ->
            val intent = Intent(activity, PermissionActivity::class.java).apply {
                putExtra(PermissionActivity.intentExtraName, permissionNames as Serializable)
            }

            PermissionActivity.callback = object : PermissionActivityCallback {
                override fun onComplete(result: PermissionResultCode) {
                    continuation.resume(result)
                }
            }
            activity.startActivity(intent)
        }
    }

    /**
     * This is also true before the permission has ever been requested, because no rationale is
     * shown then.
     */
    fun neverAskAgainChecked(activity: Activity, permission: String): Boolean {
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    fun showApplicationDetailsSettings(activity: Activity) {
        val intent = Intent().apply {
            action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            data = Uri.parse("package:" + activity.packageName)
        }
        activity.startActivity(intent)
    }
}
