/*
 * Serves gate metadata by passing reads straight to the data source on the caller's thread, while
 * deletion is launched on the shared IO coroutine scope.
 */
package com.solvedex.auth.data.repository.impl

import com.solvedex.auth.data.datasource.GateMetadataDataSource
import com.solvedex.auth.data.repository.GateRepository
import com.solvedex.core.DeviceIdpLoginData
import com.solvedex.core.dispatcher.DispatcherScope
import kotlinx.coroutines.launch

internal class DefaultGateRepository(
    private val gateMetadataDataSource: GateMetadataDataSource
) : GateRepository {
    override fun getAllowedIdpList(): List<String> {
        return gateMetadataDataSource.getAllowedIdp()
    }

    override fun getDeviceIdpLoginData(): List<DeviceIdpLoginData> {
        return gateMetadataDataSource.getDeviceIdpLoginData()
    }

    /**
     * Returns before the deletion has run and gives the caller no result or error, so a read made
     * right after may still list the entry.
     */
    override fun deleteDeviceIdpLoginData(memberId: Long) {
        DispatcherScope.ioCoroutineScope.launch {
            gateMetadataDataSource.deleteDeviceIdpLoginData(memberId)
        }
    }
}
