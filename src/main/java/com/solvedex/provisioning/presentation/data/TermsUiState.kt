/*
 * Terms screen state; by default nothing is agreed, proceeding is blocked, and there are no items.
 */
package com.solvedex.provisioning.presentation.data

data class TermsUiState(
    val canProceed: Boolean = false,
    val allAgreed: Boolean = false,
    val items: List<TermsItemUiState> = emptyList()
)
