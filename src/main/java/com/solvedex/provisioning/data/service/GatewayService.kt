/*
 * Retrofit interface with one POST to /v1/route that sends a GatewayRequest body and returns an
 * unexecuted Call of GatewayResponse.
 */
package com.solvedex.provisioning.data.service

import com.solvedex.provisioning.data.model.GatewayRequest
import com.solvedex.provisioning.data.model.GatewayResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface GatewayService {
    @POST("/v1/route")
    fun requestServerEndPoint(@Body request: GatewayRequest): Call<GatewayResponse>
}
