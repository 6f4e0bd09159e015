package com.solvedex.provisioning.data.entity

/**
 * Property named terms_update so Gson serializes it under that key without an annotation.
 */
data class TermsSavedDataWrapper(
    val terms_update: List<TermsSavedData>
)
