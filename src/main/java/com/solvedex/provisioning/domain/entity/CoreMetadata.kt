package com.solvedex.provisioning.domain.entity

import com.solvedex.core.RemoteConfigData
import org.json.JSONArray
import org.json.JSONObject

data class CoreMetadata(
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
     * Serializes into a flat JSON object using snake_case keys. remoteConfigs and
     * deviceIdpLoginEnabled are never written, so they do not survive a round trip through this
     * string.
     */
    fun toJsonString(): String {
        val json = JSONObject()

        // Game Endpoints (JSONArray)
        val gameEndpointsArray = JSONArray()
        gameEndpoints.forEach { gameEndpointsArray.put(it) }
        json.put("game_endpoints", gameEndpointsArray)

        // Resource Endpoints (JSONArray)
        val resourceEndpointsArray = JSONArray()
        resourceEndpoints.forEach { resourceEndpointsArray.put(it) }
        json.put("resource_endpoints", resourceEndpointsArray)

        // root fields
        json.put("resource_hash", resourceHash)
        json.put("country_code", countryCode)
        json.put("is_in_review", isInReview)
        // The download URL is written twice, once here at the root and again inside "update".
        // Readers may look for it in either place.
        json.put("download_url", updateInfo.downloadUrl)
        json.put("coupon_url", couponUrl)
        json.put("cs_url", csUrl)

        // "maintenance": {...}
        val maintenanceJson = JSONObject()
        maintenanceJson.put("ongoing", maintenanceInfo.ongoing)
        maintenanceJson.put("url", maintenanceInfo.url)
        maintenanceJson.put("message", maintenanceInfo.message)
        maintenanceJson.put("end_time", maintenanceInfo.endTime)
        maintenanceJson.put("extra", maintenanceInfo.extra)
        json.put("maintenance", maintenanceJson)

        // "update": {...}
        val updateJson = JSONObject()
        // The enum's rawValue is stored rather than its name, so renaming a constant does not
        // change the JSON.
        updateJson.put("type", updateInfo.type.rawValue)
        updateJson.put("ongoing", updateInfo.ongoing)
        updateJson.put("download_url", updateInfo.downloadUrl)
        updateJson.put("market_available", updateInfo.marketAvailable)
        json.put("update", updateJson)
        // A null loginTypesAllowed yields an empty array, so the key is always present.
        val loginTypesArr = JSONArray()
        loginTypesAllowed?.forEach { loginTypesArr.put(it) }
        json.put("login_types_allowed", loginTypesArr)
        // org.json puts keys in no promised order, so callers must not compare these strings by
        // text.
        return json.toString()
    }
}
