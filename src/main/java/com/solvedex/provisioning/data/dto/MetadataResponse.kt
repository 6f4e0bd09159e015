package com.solvedex.provisioning.data.dto

import com.solvedex.core.network.entity.SolveDexBaseResponse

/**
 * Fields keep snake_case names, so deserialization that maps by property name matches them to the
 * payload keys directly. Every field has a default, so a key missing from the payload yields null
 * lists, empty strings or false instead of failing.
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

    /**
     * An end_time of 0 is the default when the payload omits it.
     */
    data class MaintenanceData(
        val ongoing: Boolean = false,
        val url: String = "",
        val message: String = "",
        val end_time: Long = 0L,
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

    data class TermsContentData(
        val version_id: Int = 0,
        val is_required: Boolean = false,
        val has_content: Boolean = false,
        val agreement_text: String = "",
        val ad_push_type: String = "",
        val detail_url: String = "",
    )
}
