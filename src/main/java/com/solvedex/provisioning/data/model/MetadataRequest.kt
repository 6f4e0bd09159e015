/*
 * Holds device, store, language, app version and terms-postponement values in one immutable
 * record.
 */
package com.solvedex.provisioning.data.model

/**
 * Every parameter has a default, so callers may pass only the named fields they have.
 */
data class MetadataRequest(
    val device_type: String = "",
    val store: String = "",
    val language: String = "",
    val app_version: String = "",
    val mid: String = "",
    val device_id: String = "",
    val terms_postponed: Boolean = false,
    val fallback_country_code: String = ""
)
