package com.solvedex.provisioning.domain.model

/**
 * One terms entry; its id matches the id in TermsResult.
 */
data class TermsContent(
    val id: Int,
    val isRequired: Boolean,
    /** Re-agreement required */
    val isAgreement: Boolean,
    val title: String,
    val detailUrl: String,
    val type: TermsType,
    val hasContent: Boolean,
)
