/*
 * Two terms roots; valueOf expects the exact names Metadata or Login.
 */
package com.solvedex.provisioning.domain.entity

enum class TermsRoot {
    Metadata,
    Login
}
