/*
 * Each constant carries a lowercase alias string matching its name.
 */
package com.solvedex.provisioning.domain.entity

enum class TermsType(val alias: String) {
    None("none"),
    Day("day"),
    Night("night"),
    All("all")
}
