/*
 * Serves identifiers by delegating to the advertising-ID, Android-ID and preference repositories
 * and the MelletiaId object, each of which initialize feeds the Context. The app-installed ID is
 * read from preferences under one key, or created and stored when absent, then kept in memory so
 * later calls skip storage. Every call overwrites the caller's IsFirstCreated, which becomes true
 * only when that call generated the ID.
 */
package com.solvedex.identifier.domain.interactor.impl

import android.content.Context
import com.solvedex.identifier.data.repository.AdvertisingIdRepository
import com.solvedex.identifier.data.repository.AndroidIdRepository
import com.solvedex.identifier.data.repository.IdentifierPrefsRepository
import com.solvedex.identifier.domain.entity.IsFirstCreated
import com.solvedex.identifier.domain.interactor.IdentifierInteractor
import com.melletia.plugin.identifier.MelletiaId
import java.util.UUID

internal class DefaultIdentifierInteractor(
    private val advertisingIdRepository: AdvertisingIdRepository,
    private val identifierPrefsRepository: IdentifierPrefsRepository,
    private val androidIdRepository: AndroidIdRepository
) : IdentifierInteractor {
    /**
     * Preference key for the app-installed ID; changing it leaves IDs stored under the old key
     * unread, so each existing install would get a new one.
     */
    private val appInstalledKey = "melletiaId"
    /**
     * In-memory copy, null until the first getAppInstalledId call on this instance.
     */
    private var cachedAppInstalledId: String? = null

    /**
     * Every repository and MelletiaId must get the context before any getter below is used.
     */
    override fun initialize(context: Context) {
        advertisingIdRepository.initialize(context)
        identifierPrefsRepository.initialize(context)
        androidIdRepository.initialize(context)
        MelletiaId.onCreate(context)
    }

    override val isAdTrackingEnabled: Boolean
        get() = advertisingIdRepository.isAdTrackingEnabled()

    override fun getAppInstalledId(isFirstCreated: IsFirstCreated): String {
        // Copying the mutable property into a local val lets the null check smart-cast it to
        // String.
        val cachedAppInstalledId = cachedAppInstalledId
        if (cachedAppInstalledId != null) {
            isFirstCreated.set(false)
            return cachedAppInstalledId
        }

        var appInstalledId = identifierPrefsRepository.get(appInstalledKey)
        var isFirstCreatedActual = false

        // A missing or empty stored value means no ID yet. A new random UUID is persisted before caching, so
        // the same value survives restarts.
        if (appInstalledId.isNullOrEmpty()) {
            appInstalledId = UUID.randomUUID().toString()
            identifierPrefsRepository.set(appInstalledKey, appInstalledId)
            isFirstCreatedActual = true
        }

        // Cached whether loaded or new: a first call returns a fresh UUID with true, and a second
        // returns the same value with false.
        this.cachedAppInstalledId = appInstalledId
        isFirstCreated.set(isFirstCreatedActual)
        return appInstalledId
    }

    override val advertisingId: String?
        get() = advertisingIdRepository.getId()

    override val melletiaId: String
        get() = MelletiaId.get()

    override val androidId: String?
        get() = androidIdRepository.getId()
}
