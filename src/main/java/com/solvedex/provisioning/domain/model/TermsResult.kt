package com.solvedex.provisioning.domain.model

/**
 * Agreement outcome for one terms entry, keyed by id.
 */
data class TermsResult(
    val id: Int,
    val agreed: Boolean,
    val type: TermsType,
)
