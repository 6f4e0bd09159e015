/*
 * Holds one maintenance or force-update notice and serialises it to a JSON string for callers.
 */
package com.solvedex.provisioning.manager

import org.json.JSONObject

data class AppMaintenanceInfo(
    val appMaintenanceType: AppMaintenanceType,
    val url: String,
    val message: String,
    val endTime: Long,
    val extra: String
) {

    enum class AppMaintenanceType {
        NONE,
        APP_MAINTENANCE,
        FORCE_UPDATE
    }

    fun toJsonString(): String =
        JSONObject().apply {
            // The type is written as its ordinal (NONE 0, APP_MAINTENANCE 1, FORCE_UPDATE 2), so
            // reordering the enum changes the JSON.
            put("appMaintenanceType", appMaintenanceType.ordinal)
            put("url", url)
            put("message", message)
            put("endTime", endTime)
            put("extra", extra)
        }.toString()
}
