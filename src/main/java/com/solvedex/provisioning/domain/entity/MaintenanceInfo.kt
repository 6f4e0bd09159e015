/*
 * Maintenance status fields that CoreMetadata.toJsonString writes, one per key, under the
 * "maintenance" object.
 */
package com.solvedex.provisioning.domain.entity

class MaintenanceInfo(
    val ongoing: Boolean,
    val url: String,
    val message: String,
    val endTime: Long,
    val extra: String
) {
    companion object {
        /**
         * Default value: not ongoing, blank strings, endTime zero.
         */
        val Empty = MaintenanceInfo(
            ongoing = false,
            url = "",
            message = "",
            endTime = 0L,
            extra = ""
        )
    }
}
