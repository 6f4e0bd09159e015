package com.solvedex.provisioning.data.dto

import com.solvedex.core.network.entity.SolveDexBaseResponse

/**
 * Every field defaults to an empty string or empty object, so a missing key yields "" rather than
 * null.
 */
data class GatewayResponse(
    val env: String = "",
    val infra: String = "",
    val remote: String = "",
    val oven_endpoints: OvenEndPoint = OvenEndPoint(),
) : SolveDexBaseResponse() {
    data class OvenEndPoint(
        val account: String = "",
        val logging: String = "",
        val ingame: String = "",
        val billing: String = "",
    )
}
