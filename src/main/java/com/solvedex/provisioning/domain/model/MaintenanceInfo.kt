package com.solvedex.provisioning.domain.model

class MaintenanceInfo(
    /** Maintenance is ongoing */
    val ongoing: Boolean,
    /** Maintenance notice URL */
    val url: String,
    /** Maintenance message */
    val message: String,
    /** Expected end time */
    val endTime: Long,
    /** Extra metadata string */
    val extra: String,
) {
    companion object {
        /**
         * Placeholder for no maintenance: not ongoing, blank strings, and an end time of zero.
         */
        val Empty = MaintenanceInfo(ongoing = false, url = "", message = "", endTime = 0, extra = "")
    }
}
