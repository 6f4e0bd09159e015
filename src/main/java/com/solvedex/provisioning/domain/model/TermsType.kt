package com.solvedex.provisioning.domain.model

/**
 * alias holds the lowercase string form of each terms type.
 */
enum class TermsType(val alias: String) {
    None("none"),
    Day("day"),
    Night("night"),
    All("all"),
}
