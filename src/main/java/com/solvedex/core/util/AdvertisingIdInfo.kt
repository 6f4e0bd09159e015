/*
 * Fetches the device's advertising ID info on the IO coroutine scope and caches it in memory for
 * later reads through info.
 */
package com.solvedex.core.util

import android.content.Context
import android.util.Log
import com.solvedex.core.dispatcher.DispatcherScope
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.launch

object AdvertisingIdInfo {
    private var _adInfo: AdvertisingIdClient.Info? = null
    /**
     * Null until the background fetch finishes, and still null if it failed, so callers must
     * handle null.
     */
    val info get() = _adInfo

    /**
     * Returns at once, and the cached value is filled in later.
     */
    fun getAdvertisingInfo(context: Context) {
        DispatcherScope.ioCoroutineScope.launch {
            try {
                _adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                // Errors are logged rather than rethrown.
                Log.e(AdvertisingIdInfo::class.simpleName, e.message ?: "")
            }
        }
    }
}
