package com.solvedex.provisioning.data.repository

import com.solvedex.core.DeviceIdpLoginData
import com.solvedex.core.domain.SolveDexResult

/**
 * Returns a SolveDexResult instead of throwing on failure.
 */
interface DeviceIdpRepository {
    suspend fun fetchDeviceIdpLoginData(melletiaId: String, deviceSecret: String?): SolveDexResult<List<DeviceIdpLoginData>>
}
