/*
 * Response that adds refresh_token and guest_secret to SolveDexBaseResponse; both are non-null and
 * have no defaults.
 */
package com.solvedex.auth.data.dto

import com.solvedex.core.network.entity.SolveDexBaseResponse

data class PromotionResponse(
    val refresh_token: String,
    val guest_secret: String,
) : SolveDexBaseResponse()
