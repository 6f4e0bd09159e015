/*
 * Response that adds an is_gpgs_only_idp flag, false by default, to SolveDexBaseResponse.
 */
package com.solvedex.auth.data.dto

import com.solvedex.core.network.entity.SolveDexBaseResponse

data class LinkedGPGSOnlyResponse(
    val is_gpgs_only_idp : Boolean = false
) : SolveDexBaseResponse()
