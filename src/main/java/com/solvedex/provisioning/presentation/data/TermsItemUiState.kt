/*
 * One terms entry for display; only isAgreed is a var, so agreement can change without copying the
 * item.
 */
package com.solvedex.provisioning.presentation.data

import com.solvedex.provisioning.domain.entity.TermsType

data class TermsItemUiState(
    val id: Int,
    val title: String,
    val isRequired: Boolean,
    val hasContent: Boolean,
    var isAgreed: Boolean = false,
    val detailUrl: String,
    val type: TermsType,
)
