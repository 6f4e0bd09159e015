package com.solvedex.provisioning.domain.model

/**
 * Terms are opened now, put off, or skipped.
 */
enum class TermsState {
    MustOpen,
    Postponed,
    Skip,
}
