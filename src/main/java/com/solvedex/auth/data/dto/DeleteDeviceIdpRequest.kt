/*
 * Request body with melletia_id and member_id, defaulting to an empty string and 0L.
 */
package com.solvedex.auth.data.dto

data class DeleteDeviceIdpRequest(
    val melletia_id: String = "",
    val member_id: Long = 0L,
)
