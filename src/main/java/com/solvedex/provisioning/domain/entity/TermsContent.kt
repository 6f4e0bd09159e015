/*
 * A single terms item; as a data class, equality compares every field, TermsType included.
 */
package com.solvedex.provisioning.domain.entity

data class TermsContent(
    val id: Int,
    val isRequired: Boolean,
    val isAgreement: Boolean,
    val title: String,
    val detailUrl: String,
    val type: TermsType,
    val hasContent: Boolean
)
