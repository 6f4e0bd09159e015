package com.solvedex.provisioning.data.dto

/**
 * Every field defaults to an empty string, so omitted values are sent empty.
 */
data class GatewayRequest(
    val app_version: String = "",
    val mid: String = "",
    val device_type: String = "",
    val device_id: String = ""
)
