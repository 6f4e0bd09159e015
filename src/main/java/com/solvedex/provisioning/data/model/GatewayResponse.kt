/*
 * Models the gateway reply as three strings plus a nested group of four endpoint strings. It
 * extends the shared base response type.
 */
package com.solvedex.provisioning.data.model

import com.solvedex.core.network.entity.SolveDexBaseResponse

data class GatewayResponse(
    val env: String = "",
    val infra: String = "",
    val remote: String = "",
    val oven_endpoints: OvenEndPoint = OvenEndPoint()
) : SolveDexBaseResponse() {
    /**
     * Groups the endpoint strings; when none are given, each of the four is an empty string.
     */
    data class OvenEndPoint(
        val account: String = "",
        val logging: String = "",
        val ingame: String = "",
        val billing: String = "",
    )
}
