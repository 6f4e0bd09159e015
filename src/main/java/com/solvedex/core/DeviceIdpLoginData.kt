/*
 * Immutable record of one member's IDP login on this device, including whether auto-login is
 * allowed.
 */
package com.solvedex.core

data class DeviceIdpLoginData(
    val memberId: Long,
    val idp: String,
    val email: String,
    val lastLoginDt: Long,
    val canAutoLogin: Boolean,
)
