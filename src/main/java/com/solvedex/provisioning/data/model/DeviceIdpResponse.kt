/*
 * Extends SolveDexBaseResponse with a nullable device_idps list, null by default; each entry holds
 * login type, member id, email, last login and auto-login flag.
 */
package com.solvedex.provisioning.data.model

import com.solvedex.core.network.entity.SolveDexBaseResponse

data class DeviceIdpResponse(
    val device_idps: List<DeviceIdpDTO>? = null
) : SolveDexBaseResponse() {
    data class DeviceIdpDTO(
        val login_type: String,
        val member_id: Long,
        val email: String,
        val last_login_dt: Long,
        val can_auto_login: Boolean
    )
}
