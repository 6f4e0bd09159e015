/*
 * Keeps the latest server update state in process-wide fields that set fills from an UpdateInfo.
 * softUpdate and forceUpdate combine the ongoing flag with the type, so callers can ask one
 * question instead of two.
 */
package com.solvedex.provisioning.manager

import com.solvedex.provisioning.domain.entity.UpdateInfo

object Update {

    enum class UpdateType {
        None, ForceUpdate, SoftUpdate
    }

    private var _onGoing = false
    val onGoing: Boolean get() = _onGoing

    private var _type = UpdateType.None
    val type: UpdateType get() = _type

    /**
     * Both need ongoing to be true. A SoftUpdate type with ongoing false answers false.
     */
    fun softUpdate() = onGoing && _type == UpdateType.SoftUpdate
    fun forceUpdate() = onGoing && _type == UpdateType.ForceUpdate

    private var _url: String = ""
    val url: String get() = _url

    private var _marketAvailable = false
    val marketAvailable: Boolean get() = _marketAvailable

    internal fun set(response: UpdateInfo) {
        // Any server type other than ForceUpdate or SoftUpdate becomes None.
        _type = when (response.type) {
            UpdateInfo.Type.ForceUpdate -> UpdateType.ForceUpdate
            UpdateInfo.Type.SoftUpdate -> UpdateType.SoftUpdate
            else -> UpdateType.None
        }
        _onGoing = response.ongoing
        _url = response.downloadUrl
        _marketAvailable = response.marketAvailable
    }
}
