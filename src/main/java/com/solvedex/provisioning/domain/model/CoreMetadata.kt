package com.solvedex.provisioning.domain.model

import com.solvedex.core.RemoteConfigData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Core metadata.
 *
 * [loginTypesAllowed]: permitted login type raw values. An empty array is written when `null`.
 */
internal data class CoreMetadata(
    val countryCode: String,
    val gameEndpoints: List<String>,
    val resourceEndpoints: List<String>,
    val resourceHash: String,
    val couponUrl: String,
    val csUrl: String,
    val isInReview: Boolean,
    val remoteConfigs: List<RemoteConfigData>,
    val updateInfo: UpdateInfo,
    val maintenanceInfo: MaintenanceInfo,
    val deviceIdpLoginEnabled: Boolean,
    val loginTypesAllowed: List<String>?,
) {
    /**
     * Serializes this metadata to a JSON string.
     */
    fun toJsonString(): String {
        val json = JSONObject()
        // Endpoint order is kept as given in the list.
        val gameArr = JSONArray(); gameEndpoints.forEach { gameArr.put(it) }
        json.put("game_endpoints", gameArr)
        val resArr = JSONArray(); resourceEndpoints.forEach { resArr.put(it) }
        json.put("resource_endpoints", resArr)
        json.put("resource_hash", resourceHash)
        json.put("country_code", countryCode)
        json.put("is_in_review", isInReview)
        // download_url is written twice, here at top level and again inside the update object,
        // both from updateInfo.downloadUrl.
        json.put("download_url", updateInfo.downloadUrl)
        json.put("coupon_url", couponUrl)
        json.put("cs_url", csUrl)

        // Maintenance fields are nested under one key rather than flattened like the top-level
        // fields.
        json.put("maintenance", JSONObject().apply {
            put("ongoing", maintenanceInfo.ongoing)
            put("url", maintenanceInfo.url)
            put("message", maintenanceInfo.message)
            put("end_time", maintenanceInfo.endTime)
            put("extra", maintenanceInfo.extra)
        })
        json.put("update", JSONObject().apply {
            // The update type is written as its raw value, not the enum name.
            put("type", updateInfo.type.rawValue)
            put("ongoing", updateInfo.ongoing)
            put("download_url", updateInfo.downloadUrl)
            put("market_available", updateInfo.marketAvailable)
        })
        // A null loginTypesAllowed yields an empty array, so the key is always present and readers
        // cannot tell null from empty.
        val loginTypesArr = JSONArray()
        loginTypesAllowed?.forEach { loginTypesArr.put(it) }
        json.put("login_types_allowed", loginTypesArr)
        // remoteConfigs and deviceIdpLoginEnabled are not serialized.
        return json.toString()
    }
}
