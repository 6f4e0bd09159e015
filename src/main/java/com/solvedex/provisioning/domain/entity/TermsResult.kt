/*
 * Records a terms id, its TermsType and the agreed flag.
 */
package com.solvedex.provisioning.domain.entity

data class TermsResult(
    val id: Int,
    val agreed: Boolean,
    val type: TermsType
)
