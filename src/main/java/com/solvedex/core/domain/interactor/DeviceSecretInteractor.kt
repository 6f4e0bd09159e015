/*
 * Reaches the device secret provider only through the ContentResolver, on a URI built from this
 * app's own package name.
 */
package com.solvedex.core.domain.interactor

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.solvedex.core.DeviceSecretProvider
import com.solvedex.core.constants.DeviceSecretContract

/**
 * Reads and writes the device secret through this app's [DeviceSecretProvider].
 */
internal class DeviceSecretInteractor(private val context: Context) {
    /**
     * The authority is the package name plus ".devicesecret", so this resolves to this app's own
     * provider, at the path /devicesecret.
     */
    private val uri = Uri.parse("content://${DeviceSecretContract.getAuthority(context.packageName)}/devicesecret")

    /** Empty when no secret is stored. */
    fun get(): String =
        context.contentResolver.query(uri, null, null, null, DeviceSecretProvider.SECRET_KEY)?.use {
            // Takes the first column of the first row. A null cursor, no rows or a null value all
            // end as an empty string.
            if (it.moveToFirst()) it.getString(0) else null
        } ?: ""

    fun update(deviceSecret: String) {
        // Stores the value under the column "device_secret" with no selection. The returned row
        // count is not used.
        context.contentResolver.update(uri, ContentValues().apply { put("device_secret", deviceSecret) }, null, null)
    }
}
