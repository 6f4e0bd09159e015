/*
 * Declares access to core metadata: a suspending fetch returning a SolveDexResult, the cached
 * copy, and a setter for the cache TTL.
 */
package com.solvedex.provisioning.domain.interactor

import com.solvedex.core.domain.SolveDexResult
import com.solvedex.provisioning.domain.entity.CoreMetadata

interface MetadataInteractor {
    suspend fun getMetadata(): SolveDexResult<CoreMetadata>
    fun getCachedMetadata(): CoreMetadata?
    fun updateCacheTtl(ttl: Long)
}
