package com.solvedex.provisioning.data.dto

/**
 * Snake_case property names match the request's wire keys; all fields default empty or false.
 */
data class MetadataRequest(
    val device_type: String = "",
    val store: String = "",
    val language: String = "",
    val app_version: String = "",
    val mid: String = "",
    val device_id: String = "",
    val terms_postponed: Boolean = false,
    val fallback_country_code: String = "",
)
