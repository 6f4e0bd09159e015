/*
 * Keeps at most one metadata response in memory.
 */
package com.solvedex.provisioning.data.store

import com.solvedex.provisioning.constant.Constants
import com.solvedex.provisioning.data.model.MetadataResponse
import java.util.Date

class MetadataCacheStore() {
    private var metadataCache: MetadataCache? = null

    fun getCachedMetadata(): MetadataCache? {
        // Age is measured in whole seconds against cacheTtl. For example, an entry received 90,500
        // ms ago has diff 90, so with a ttl of 60 it is deleted and null is returned. An age equal
        // to the ttl is still served.
        return metadataCache?.let {
            val now = Date(System.currentTimeMillis())
            val diff = (now.time - it.receiveTime.time) / 1000
            return@let if (diff > it.cacheTtl) {
                deleteCache()
                null
            } else {
                it
            }
        }
    }

    fun updateMetadata(data: MetadataResponse) {
        // The whole entry is replaced, which resets cacheTtl to the default, so updateTtl must be
        // called after this.
        metadataCache = MetadataCache(
            response = data,
            receiveTime = Date(System.currentTimeMillis()),
        )
    }

    fun updateTtl(ttl: Long) {
        // Non-positive values fall back to the default. This does nothing when no entry is cached.
        metadataCache?.cacheTtl = if (ttl > 0) ttl else Constants.defaultMetadataCacheTtl
    }

    fun deleteCache() {
        metadataCache = null
    }
}
