/*
 * Gives callers the allowed identity providers and saved device login entries held by
 * AuthGateMetadataManager. It also removes one member's entry both on the device and on the server
 * through DeviceIdpRemoteService.
 */
package com.solvedex.auth.data.datasource

import com.solvedex.auth.data.dto.DeleteDeviceIdpRequest
import com.solvedex.auth.data.service.DeviceIdpRemoteService
import com.solvedex.core.AuthGateMetadataManager
import com.solvedex.core.DeviceIdpLoginData
import com.solvedex.core.network.NetworkResult
import com.solvedex.core.network.toNetworkResult
import com.solvedex.core.network.entity.SolveDexBaseResponse
import com.solvedex.identifier.manager.IdentifierManager

internal class GateMetadataDataSource(
    private val authGateMetadataManager: AuthGateMetadataManager,
    private val deviceIdpRemoteService: DeviceIdpRemoteService
) {
    /**
     * orEmpty() turns a null list from the manager into an empty one, here and in the next getter,
     * so callers never get null.
     */
    fun getAllowedIdp(): List<String> = authGateMetadataManager.allowedIdpList.orEmpty()
    fun getDeviceIdpLoginData(): List<DeviceIdpLoginData> = authGateMetadataManager.deviceIdpLoginData.orEmpty()

    /**
     * The local entry is removed before the remote request is made, so it stays removed even if
     * the remote call fails or throws. The server's answer is returned as a NetworkResult.
     */
    suspend fun deleteDeviceIdpLoginData(memberId: Long): NetworkResult<SolveDexBaseResponse> {
        // delete local
        authGateMetadataManager.deleteDeviceIdpLoginData(memberId)

        // delete remote
        val melletiaId = IdentifierManager.getMelletiaId()
        val deleteDeviceIdpRequest = DeleteDeviceIdpRequest(melletiaId, memberId)
        val response = deviceIdpRemoteService.deleteDeviceIdp(deleteDeviceIdpRequest).execute()
        return response.toNetworkResult()
    }
}
