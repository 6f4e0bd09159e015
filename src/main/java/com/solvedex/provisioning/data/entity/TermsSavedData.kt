package com.solvedex.provisioning.data.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson maps each field by its snake_case key; agreeDt holds the agreement time as a Long.
 */
data class TermsSavedData(
    @SerializedName("id")
    val id: Int,
    @SerializedName("is_agreed")
    val isAgreed: Boolean,
    @SerializedName("agree_dt")
    val agreeDt: Long
) {
    fun toJsonString(): String {
        return ""
    }
}
