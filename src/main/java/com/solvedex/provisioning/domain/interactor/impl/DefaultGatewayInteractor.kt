/*
 * Passes endpoint fetching straight to GatewayRepository, returning its SolveDexResult unchanged
 * so failures reach the caller as values.
 */
package com.solvedex.provisioning.domain.interactor.impl

import com.solvedex.provisioning.data.repository.GatewayRepository
import com.solvedex.provisioning.domain.interactor.GatewayInteractor

class DefaultGatewayInteractor(
    private val gatewayRepository: GatewayRepository
) : GatewayInteractor {
    override suspend fun fetchEndpoint() = gatewayRepository.fetchServerEndpoint()
}
