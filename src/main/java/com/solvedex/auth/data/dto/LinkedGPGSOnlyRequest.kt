/*
 * Request body carrying a single auth_code string, which is empty by default.
 */
package com.solvedex.auth.data.dto

data class LinkedGPGSOnlyRequest(
    val auth_code : String = "",
)
