/*
 * Runs a permission request in a short-lived activity and reports one PermissionResultCode to a
 * caller waiting elsewhere. The caller stores a callback in the companion and starts the activity
 * with permission names in an extra. onCreate reads the names and asks for one or several, and
 * every outcome goes through finishActivity, which notifies the callback and closes the activity.
 * onDestroy reports ACTIVITY_FORCE_DESTROYED if teardown comes before a result. Because the
 * callback lives in one shared slot, only the most recent request is tracked.
 */
package com.solvedex.core

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

internal class PermissionActivity : AppCompatActivity()  {
    companion object {
        /**
         * Set by the caller before the activity starts; a later request overwrites it.
         */
        var callback: PermissionActivityCallback? = null

        const val intentExtraName = "PERMISSION_NAMES"
    }

    lateinit var permissionNames: ArrayList<String>
    /**
     * Stays true until a real result is delivered, so onDestroy can tell an early teardown from a
     * normal finish.
     */
    private var isForcedFinish = true

    /**
     * Registered while the activity is being constructed, because result launchers must be
     * registered before the activity starts.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            when (isGranted) {
                true -> finishActivity(PermissionResultCode.GRANTED)
                false -> finishActivity(PermissionResultCode.DENIED)
            }
        }

    private val requestMultiplePermissionsLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResults ->
            when (grantResults.containsValue(false)) {
                false -> finishActivity(PermissionResultCode.GRANTED)
                true -> finishActivity(PermissionResultCode.DENIED)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing or malformed extra leaves the list empty instead of crashing.
        permissionNames = try {
            arrayListOf<String>().apply {
                intent.getStringArrayListExtra(intentExtraName)?.forEach { add(it as String) }
            }
        } catch (e: Exception) {
            arrayListOf()
        }

        // Recreated, e.g. by rotation: the request launched before is still pending, and its
        // result reaches the launchers registered again above, so nothing is asked twice.
        if (savedInstanceState != null) return

        // An empty list reports UNKNOWN, and that clears the callback, so the
        // askMultiplePermissions call that follows finishes again without notifying anyone.
        if (permissionNames.isEmpty()) {
            finishActivity(PermissionResultCode.UNKNOWN)
        }

        if (permissionNames.size == 1) {
            askSinglePermission(permissionNames.first())
        } else {
            askMultiplePermissions()
        }
    }

    private fun askSinglePermission(permission: String) {
        when (ContextCompat.checkSelfPermission(this, permission)) {
            PackageManager.PERMISSION_GRANTED -> finishActivity(PermissionResultCode.GRANTED)
            else -> requestPermissionLauncher.launch(permission)
        }
    }

    private fun askMultiplePermissions() {
        // Only names not yet granted are requested, so names that are already granted never affect
        // the result.
        val deniedList = permissionNames.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

        if (deniedList.isNotEmpty()) {
            requestMultiplePermissionsLauncher.launch(deniedList)
        } else {
            finishActivity(PermissionResultCode.GRANTED)
        }
    }

    private fun finishActivity(result: PermissionResultCode) {
        callback?.onComplete(result)

        // A forced destroy leaves the callback and isForcedFinish as they are; only real results
        // reset them.
        if (result != PermissionResultCode.ACTIVITY_FORCE_DESTROYED) {
            isForcedFinish = false
            callback = null
        }

        finish()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Covers teardown before any result arrives, so the waiting caller still gets a result. A
        // configuration change recreates this activity, which then delivers the result itself.
        if (isForcedFinish && !isChangingConfigurations) {
            finishActivity(PermissionResultCode.ACTIVITY_FORCE_DESTROYED)
        }
    }
}
