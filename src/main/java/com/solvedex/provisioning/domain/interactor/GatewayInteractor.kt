package com.solvedex.provisioning.domain.interactor

import com.solvedex.core.domain.SolveDexResult
import com.solvedex.provisioning.domain.entity.ServerEndpoint

interface GatewayInteractor {
    /**
     * Returns a SolveDexResult, so failures come back as values rather than exceptions.
     */
    suspend fun fetchEndpoint(): SolveDexResult<ServerEndpoint>
}
