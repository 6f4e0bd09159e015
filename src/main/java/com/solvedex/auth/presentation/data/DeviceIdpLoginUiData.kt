/*
 * Holds one login account known on this device for display: its platform, email, how recently it
 * was used and whether auto-login is allowed.
 */
package com.solvedex.auth.presentation.data

import com.solvedex.auth.domain.model.LoginPlatform

data class DeviceIdpLoginUiData(
    val id: Long,
    val idp: LoginPlatform,
    val email: String,
    val lastLoginDate: LastLoginDateType,
    val canAutoLogin: Boolean,
)
