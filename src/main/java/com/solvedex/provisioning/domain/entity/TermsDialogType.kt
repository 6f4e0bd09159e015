/*
 * Enum with two constants; Custom has ordinal 0, System 1.
 */
package com.solvedex.provisioning.domain.entity

enum class TermsDialogType {
    Custom,
    System
}
