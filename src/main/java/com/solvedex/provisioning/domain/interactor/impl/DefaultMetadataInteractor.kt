/*
 * Delegates the metadata fetch, the cached lookup and TTL changes to MetadataRepository without
 * extra logic, so the repository's cache alone decides what getCachedMetadata returns.
 */
package com.solvedex.provisioning.domain.interactor.impl

import com.solvedex.provisioning.data.repository.MetadataRepository
import com.solvedex.provisioning.domain.interactor.MetadataInteractor

class DefaultMetadataInteractor(
    private val metadataRepository: MetadataRepository
) : MetadataInteractor {

    override suspend fun getMetadata() = metadataRepository.getMetadata()
    override fun getCachedMetadata() = metadataRepository.cachedMetadata

    override fun updateCacheTtl(ttl: Long) {
        metadataRepository.updateCacheTtl(ttl)
    }
}
