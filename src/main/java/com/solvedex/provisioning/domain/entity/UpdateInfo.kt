/*
 * Describes an update prompt: its kind, whether it is ongoing, a download URL and whether a market
 * is available, with one shared empty value meaning no update.
 */
package com.solvedex.provisioning.domain.entity

data class UpdateInfo(
    val type: Type,
    val ongoing: Boolean,
    val downloadUrl: String,
    val marketAvailable: Boolean
) {
    enum class Type(val rawValue: String) {
        None("none"),
        ForceUpdate("forced"),
        SoftUpdate("soft")
    }

    companion object {
        /**
         * Each read returns the same Empty instance rather than building a new one.
         */
        val empty
            get() = Empty

        private val Empty = UpdateInfo(
            type = Type.None,
            ongoing = false,
            downloadUrl = "",
            marketAvailable = false
        )
    }
}
