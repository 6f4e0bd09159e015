package com.solvedex.provisioning.domain.model

/**
 * Groups the server URLs for one environment and infrastructure pair.
 */
data class ServerEndpoint(
    /** Environment code */
    val env: String,
    /** Infrastructure identifier */
    val infra: String,
    /** Reception server URL */
    val reception: String,
    /** Logging server URL */
    val logging: String,
    /** In-game server URL */
    val inGame: String,
    /** Billing server URL */
    val billing: String,
)
