/*
 * Declares metadata access: a cached copy that may be null, a suspending fetch, and cache TTL
 * updates.
 */
package com.solvedex.provisioning.data.repository

import com.solvedex.core.domain.SolveDexResult
import com.solvedex.provisioning.domain.entity.CoreMetadata

interface MetadataRepository {
    val cachedMetadata: CoreMetadata?
    suspend fun getMetadata(): SolveDexResult<CoreMetadata>
    fun updateCacheTtl(ttl: Long)
}
