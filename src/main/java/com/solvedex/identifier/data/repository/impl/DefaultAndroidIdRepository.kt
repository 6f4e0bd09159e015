/*
 * Implements AndroidIdRepository by passing each call straight to AndroidIdDataSource.
 */
package com.solvedex.identifier.data.repository.impl

import android.content.Context
import com.solvedex.identifier.data.datasource.AndroidIdDataSource
import com.solvedex.identifier.data.repository.AndroidIdRepository

internal class DefaultAndroidIdRepository(
    private val androidIdDataSource: AndroidIdDataSource
): AndroidIdRepository {

    override fun initialize(context: Context) = androidIdDataSource.initialize(context)

    /**
     * Throws as the data source does if initialize has not run yet.
     */
    override fun getId(): String = androidIdDataSource.getId()
}
