/*
 * Keeps the latest server maintenance state in process-wide fields that anyone can read but only
 * this module can write through set.
 */
package com.solvedex.provisioning.manager

import com.solvedex.core.CultureManager
import com.solvedex.provisioning.domain.entity.MaintenanceInfo

object Maintenance {

    private var _onGoing: Boolean = false
    val onGoing: Boolean get() = _onGoing

    private var _endTime: Long = 0L
    val endTime: Long get() = _endTime

    private var _url: String = ""
    val url: String get() = _url

    private var _message: String = ""
    val message: String get() = _message

    private var _extra: String = ""
    val extra: String get() = _extra

    /**
     * Every field is replaced together from one response, and nothing else resets them, so values
     * stay until the next call.
     */
    internal fun set(response: MaintenanceInfo) {
        _onGoing = response.ongoing
        // The maintenance page is opened in the user's current language
        _url = "${response.url}?lang=${CultureManager.getCurrentLanguageCode().isoCode}"
        _message = response.message
        _endTime = response.endTime
        _extra = response.extra
    }
}
