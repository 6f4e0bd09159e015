/*
 * Request body of six string fields, each empty by default, so callers can set only the fields
 * they need.
 */
package com.solvedex.auth.data.dto

data class PromotionRequest(
    val mid: String = "",
    val invite_code: String = "",
    val device_id: String = "",
    val login_type: String = "",
    val melletia_id: String = "",
    val recall_session_id: String = "",
)
