/*
 * Fetches the Google Play advertising id info on an IO coroutine, caches it and calls the delegate
 * once the attempt ends, whether it worked or failed. Until then, or after a failure, getId gives
 * the fallback id and isAdTrackingEnabled gives false.
 */
package com.solvedex.identifier.data.datasource

import android.content.Context
import com.solvedex.core.dispatcher.DispatcherScope
import com.solvedex.core.util.Logger
import com.solvedex.identifier.manager.AdvertisingDelegate
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID
import kotlinx.coroutines.launch

internal class AdvertisingIdDataSource(
    private val delegate: AdvertisingDelegate
) {

    // All-zero UUID returned when no advertising id is available
    private val noTrackId = UUID(0, 0).toString()

    private var advertisingInfo: AdvertisingIdClient.Info? = null

    fun initialize(context: Context) {
        DispatcherScope.ioCoroutineScope.launch {
            this@AdvertisingIdDataSource.advertisingInfo = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                Logger.w("fail to get advertising id info: ${e.message}")
                null
            }
            delegate.onCallback()
        }
    }

    fun getId(): String = advertisingInfo
        ?.id
        ?: noTrackId

    /**
     * Tracking counts as enabled only when info is present and the user has not limited ad
     * tracking.
     */
    fun isAdTrackingEnabled(): Boolean = advertisingInfo
        ?.let { !it.isLimitAdTrackingEnabled }
        ?: false
}
