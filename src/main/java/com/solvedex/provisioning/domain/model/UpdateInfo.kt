package com.solvedex.provisioning.domain.model

data class UpdateInfo(
    val type: Type,
    val ongoing: Boolean,
    val downloadUrl: String,
    val marketAvailable: Boolean,
) {
    /**
     * rawValue holds the string form of each update kind, such as "forced".
     */
    enum class Type(val rawValue: String) {
        None("none"),
        ForceUpdate("forced"),
        SoftUpdate("soft"),
    }

    companion object {
        /**
         * Placeholder meaning no update: type None, empty download URL, nothing ongoing or in the
         * market.
         */
        val Empty = UpdateInfo(
            type = Type.None,
            ongoing = false,
            downloadUrl = "",
            marketAvailable = false,
        )
    }
}
