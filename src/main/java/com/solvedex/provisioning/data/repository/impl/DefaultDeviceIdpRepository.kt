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
import com.solvedex.provisioning.data.dto.DeviceIdpRequest
import com.solvedex.provisioning.data.dto.DeviceIdpResponse
import com.solvedex.provisioning.data.repository.DeviceIdpRepository

internal class DefaultDeviceIdpRepository(
    private val deviceIdpDataSource: DeviceIdpDataSource
) : DeviceIdpRepository {

    override suspend fun fetchDeviceIdpLoginData(melletiaId: String, deviceSecret: String?): SolveDexResult<List<DeviceIdpLoginData>> {
        // A null secret is sent as an empty string, so the request always carries the field.
        val request = DeviceIdpRequest(melletiaId, deviceSecret.orEmpty())
        return when (val result = deviceIdpDataSource.getDeviceIdp(request).toSolveDexResponse()) {
            is Success -> {
                SolveDexResult.Success(
                    responseCode = SolveDexResponseCode.Success,
                    data = result.data.device_idps?.map {
                        DeviceIdpLoginData(
                            member_id = it.member_id,
                            login_type = it.login_type,
                            email = it.email,
                            last_login_dt = it.last_login_dt,
                            can_auto_login = it.can_auto_login
                        )
                    } ?: emptyList()
                )
            }
            is ErrorNetworkResult -> {
                // An API exception keeps its own response code; any other throwable maps to
                // HttpError.
                val responseCode = (result.throwable as? SolveDexAPIException)?.responseCode
                    ?: SolveDexResponseCode.HttpError
                SolveDexResult.Failure(responseCode = responseCode)
            }
            is ErrorSolveDexResult -> SolveDexResult.Failure(responseCode = result.data.code)
        }
    }
}
