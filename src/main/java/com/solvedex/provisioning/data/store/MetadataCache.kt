/*
 * Holds a metadata response together with its receive time and a lifetime in seconds, defaulting
 * to Constants.defaultMetadataCacheTtl.
 */
package com.solvedex.provisioning.data.store

import com.solvedex.provisioning.constant.Constants
import com.solvedex.provisioning.data.model.MetadataResponse
import java.util.Date

data class MetadataCache(
    var response: MetadataResponse? = null,
    var cacheTtl: Long = Constants.defaultMetadataCacheTtl,
    var receiveTime: Date,
)
