/*
 * Models a metadata reply as a data class extending SolveDexBaseResponse, with four nested data
 * classes for maintenance, update, remote-config and terms entries, used as nullable fields or
 * list elements. Every constructor parameter has a default, so any may be omitted.
 */
package com.solvedex.provisioning.data.model

import com.solvedex.core.network.entity.SolveDexBaseResponse

/**
 * Lists and nested objects default to null, not empty, so callers need null checks;
 * device_login_enabled is the only Boolean here defaulting to true.
 */
data class MetadataResponse(
    val game_endpoints: List<String>? = null,
    val resource_endpoints: List<String>? = null,
    val resource_hash: String = "",
    val country_code: String = "",
    val is_in_review: Boolean = false,
    val download_url: String = "",
    val coupon_url: String = "",
    val cs_url: String = "",
    val maintenance: MaintenanceData? = null,
    val update: UpdateData? = null,
    val remote_configs: List<RemoteConfigData>? = null,
    val terms_type: String = "",
    val terms_region: String = "",
    val terms_contents: List<TermsContentData>? = null,
    val device_login_enabled: Boolean = true,
    val login_types_allowed: List<String>? = null,
) : SolveDexBaseResponse() {
    data class MaintenanceData(
        val ongoing: Boolean = false,
        val url: String = "",
        val message: String = "",
        val end_time: Long = 0,
        val extra: String = "",
    )

    data class UpdateData(
        val type: String = "",
        val ongoing: Boolean = false,
        val download_url: String = "",
        val market_available: Boolean = false,
    )

    data class RemoteConfigData(
        val key: String = "",
        val value: String = "",
        val type: String = "",
    )

    /**
     * Data class equality compares all six fields, including version_id.
     */
    data class TermsContentData(
        val version_id: Int = 0,
        val is_required: Boolean = false,
        val has_content: Boolean = false,
        val agreement_text: String = "",
        val ad_push_type: String = "",
        val detail_url: String = "",
    )
}
