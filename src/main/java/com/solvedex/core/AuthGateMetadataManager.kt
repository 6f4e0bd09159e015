/*
 * Keeps authentication gate metadata in memory: the allowed IDP list and the device's IDP login
 * records, plus device secret reads and writes delegated to an injected interactor. Every
 * assignment to the login records, including deletions and updates, republishes the new list,
 * possibly null, on the observer flow.
 */
package com.solvedex.core

import com.solvedex.core.di.SolveDexKoinComponent
import com.solvedex.core.dispatcher.DispatcherScope
import com.solvedex.core.domain.interactor.DeviceSecretInteractor
import com.solvedex.core.domain.observer.DeviceIdpListObserver
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class AuthGateMetadataManager : SolveDexKoinComponent {
    var allowedIdpList: List<String>? = null
        internal set
    var deviceIdpLoginData: List<DeviceIdpLoginData>? = null
        internal set(value) {
            field = value
            // Emission is launched on the main scope, so observers receive the value after the
            // setter returns rather than inside it.
            DispatcherScope.mainCoroutineScope.launch {
                deviceIdpListObserver.flow.emit(value)
            }
        }

    private val deviceIdpListObserver: DeviceIdpListObserver by inject()
    private val deviceSecretInteractor: DeviceSecretInteractor by inject()

    fun deleteDeviceIdpLoginData(memberId: Long) {
        // Drops every record for that member id; a null list stays null, and null is still
        // emitted.
        deviceIdpLoginData = deviceIdpLoginData?.filterNot { it.memberId == memberId }
    }

    fun updateDeviceIdpLoginData(newDeviceIdpLoginData: List<DeviceIdpLoginData>) {
        deviceIdpLoginData = newDeviceIdpLoginData
    }

    fun updateAllowedIdpList(newAllowedIdpList: List<String>?) {
        allowedIdpList = newAllowedIdpList
    }

    fun getDeviceSecret(): String = deviceSecretInteractor.get()

    fun updateDeviceSecret(newDeviceSecret: String) {
        deviceSecretInteractor.update(newDeviceSecret)
    }
}
