/*
 * Wraps a list of saved terms agreements under the terms_update key.
 */
package com.solvedex.provisioning.data.model

data class TermsSavedDataWrapper(
    val terms_update: List<TermsSavedData>
)
