/*
 * Fetches a device's identity-provider login entries from the data source and converts the network
 * outcome into a SolveDexResult, so callers handle failures as values rather than exceptions. The
 * request is built from the arguments, and the raw response is normalized by toSolveDexResponse.
 * Each of its three outcomes is then translated: success data into DeviceIdpLoginData, and both
 * kinds of error into a Failure carrying a response code.
 */
package com.solvedex.provisioning.data.repository.impl

import com.solvedex.core.DeviceIdpLoginData
import com.solvedex.core.domain.SolveDexResult
import com.solvedex.core.exception.SolveDexAPIException
import com.solvedex.core.network.ErrorSolveDexResult
import com.solvedex.core.network.ErrorNetworkResult
import com.solvedex.core.network.Success
import com.solvedex.core.network.entity.SolveDexResponseCode
import com.solvedex.core.network.toSolveDexResponse
import com.solvedex.provisioning.data.datasource.DeviceIdpDataSource
import com.solvedex.provisioning.data.model.DeviceIdpRequest
import com.solvedex.provisioning.data.model.DeviceIdpResponse
import com.solvedex.provisioning.data.repository.DeviceIdpRepository

internal class DefaultDeviceIdpRepository(
    private val deviceIdpDataSource: DeviceIdpDataSource
) : DeviceIdpRepository {

    override suspend fun fetchDeviceIdpLoginData(melletiaId: String, deviceSecret: String?): SolveDexResult<List<DeviceIdpLoginData>> {
        // A null deviceSecret is sent as an empty string, so the request never carries null.
        val request = DeviceIdpRequest(melletiaId, deviceSecret.orEmpty())
        return when (val result = deviceIdpDataSource.getDeviceIdp(request).toSolveDexResponse()) {
            is Success -> {
                SolveDexResult.Success(
                    code = SolveDexResponseCode.Success,
                    data = result.data.device_idps?.map {
                        DeviceIdpLoginData(
                            memberId = it.member_id,
                            idp = it.login_type,
                            email = it.email,
                            lastLoginDt = it.last_login_dt,
                            canAutoLogin = it.can_auto_login
                        )
                    } ?: emptyList()
                )
            }
            is ErrorNetworkResult -> {
                // Only a SolveDexAPIException supplies its own code. Any other throwable, such as
                // a connection error, is reported as HttpError.
                val responseCode = (result.throwable as? SolveDexAPIException)?.responseCode
                    ?: SolveDexResponseCode.HttpError
                SolveDexResult.Failure(code = responseCode)
            }
            is ErrorSolveDexResult -> SolveDexResult.Failure(code = result.data.code)
        }
    }
}
