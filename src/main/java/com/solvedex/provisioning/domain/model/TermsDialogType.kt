package com.solvedex.provisioning.domain.model

/**
 * Selects which dialog presents the terms.
 */
enum class TermsDialogType {
    /** Custom dialog */
    Custom,

    /** System dialog */
    System,
}
