/*
 * Implements AdvertisingIdRepository by forwarding each call unchanged to AdvertisingIdDataSource,
 * so its fallback values reach callers as they are.
 */
package com.solvedex.identifier.data.repository.impl

import android.content.Context
import com.solvedex.identifier.data.datasource.AdvertisingIdDataSource
import com.solvedex.identifier.data.repository.AdvertisingIdRepository

internal class DefaultAdvertisingIdRepository(
    private val advertisingIdDataSource: AdvertisingIdDataSource
): AdvertisingIdRepository {

    /**
     * Returns right away, because the lookup finishes later on an IO coroutine.
     */
    override fun initialize(context: Context) = advertisingIdDataSource.initialize(context)

    override fun getId(): String = advertisingIdDataSource.getId()

    override fun isAdTrackingEnabled(): Boolean = advertisingIdDataSource.isAdTrackingEnabled()
}
