/*
 * Domain-layer implementation that forwards device login lookups straight to the repository,
 * adding no validation, caching or mapping of its own.
 */
package com.solvedex.provisioning.domain.interactor.impl

import com.solvedex.core.DeviceIdpLoginData
import com.solvedex.core.domain.SolveDexResult
import com.solvedex.provisioning.data.repository.DeviceIdpRepository
import com.solvedex.provisioning.domain.interactor.GetDeviceIdpLoginDataInteractor

/**
 * Holds no state besides the repository supplied through the constructor.
 */
internal class DefaultGetDeviceIdpLoginDataInteractor(
    private val deviceIdpRepository: DeviceIdpRepository
) : GetDeviceIdpLoginDataInteractor {

    /**
     * A null deviceSecret stays null here; the repository turns it into an empty string.
     */
    override suspend fun getDeviceIdpLoginData(
        melletiaId: String,
        deviceSecret: String?
    ): SolveDexResult<List<DeviceIdpLoginData>> {
        // Passes both arguments through unchanged; failures arrive as SolveDexResult.Failure, not
        // exceptions.
        return deviceIdpRepository.fetchDeviceIdpLoginData(
            melletiaId = melletiaId,
            deviceSecret = deviceSecret
        )
    }
}
