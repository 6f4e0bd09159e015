/*
 * Implements device login data deletion by passing the member id straight to the gate repository,
 * with no checks of its own.
 */
package com.solvedex.auth.domain.interactor.impl

import com.solvedex.auth.data.repository.GateRepository
import com.solvedex.auth.domain.interactor.DeleteDeviceIdpInteractor

internal class DefaultDeleteDeviceIdpInteractor(
    private val gateRepository: GateRepository,
) : DeleteDeviceIdpInteractor {
    override fun delete(memberId: Long) {
        gateRepository.deleteDeviceIdpLoginData(memberId)
    }
}
