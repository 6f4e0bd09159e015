/*
 * Retrofit interface with two POST calls, /v4/metadata and /v4/deviceidp. Each sends its request
 * model as the body and returns an unexecuted Call that the caller must execute or enqueue.
 */
package com.solvedex.provisioning.data.service

import com.solvedex.provisioning.data.model.DeviceIdpRequest
import com.solvedex.provisioning.data.model.DeviceIdpResponse
import com.solvedex.provisioning.data.model.MetadataRequest
import com.solvedex.provisioning.data.model.MetadataResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MetadataRemoteService {
    @POST("/v4/metadata")
    fun getMetadata(@Body request: MetadataRequest): Call<MetadataResponse>

    @POST("/v4/deviceidp")
    fun requestDeviceIdp(@Body request: DeviceIdpRequest): Call<DeviceIdpResponse>
}
