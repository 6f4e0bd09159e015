/*
 * Holds one terms item's id, whether it was agreed and the agreement time, with Gson names for its
 * JSON fields.
 */
package com.solvedex.provisioning.data.model

import com.google.gson.annotations.SerializedName

data class TermsSavedData(
    @SerializedName("id") val id: Int,
    @SerializedName("is_agreed") val isAgreed: Boolean,
    @SerializedName("agree_dt") val agreeDt: Long
) {
    fun toJsonString() = ""
}
