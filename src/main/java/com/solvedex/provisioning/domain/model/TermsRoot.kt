package com.solvedex.provisioning.domain.model

/**
 * Lists the two roots, Metadata and Login, that terms can come from.
 */
enum class TermsRoot {
    Metadata,
    Login,
}
