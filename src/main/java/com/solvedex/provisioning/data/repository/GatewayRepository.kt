/*
 * Declares a suspending fetch of the server endpoint set, returned as a SolveDexResult.
 */
package com.solvedex.provisioning.data.repository

import com.solvedex.core.domain.SolveDexResult
import com.solvedex.provisioning.domain.entity.ServerEndpoint

interface GatewayRepository {
    suspend fun fetchServerEndpoint(): SolveDexResult<ServerEndpoint>
}
