/*
 * Implements IdentifierPrefsRepository as a thin pass-through to IdentifierPrefsDataSource, adding
 * no caching or checks of its own, so any rules on keys and missing values are the data source's.
 */
package com.solvedex.identifier.data.repository.impl

import android.content.Context
import com.solvedex.identifier.data.datasource.IdentifierPrefsDataSource
import com.solvedex.identifier.data.repository.IdentifierPrefsRepository

internal class DefaultIdentifierPrefsRepository(
    private val identifierPrefsDataSource: IdentifierPrefsDataSource
): IdentifierPrefsRepository {

    override fun initialize(context: Context) = identifierPrefsDataSource.initialize(context)

    override fun get(key: String): String? = identifierPrefsDataSource.get(key)

    override fun set(key: String, value: String) {
        identifierPrefsDataSource.set(key, value)
    }
}
