/*
 * Declares the Retrofit POST that deletes a device login; callers must execute or enqueue the
 * returned Call themselves.
 */
package com.solvedex.auth.data.service

import com.solvedex.auth.data.dto.DeleteDeviceIdpRequest
import com.solvedex.core.network.entity.SolveDexBaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface DeviceIdpRemoteService {
    @POST("v4/deviceidp/delete")
    fun deleteDeviceIdp(@Body request: DeleteDeviceIdpRequest): Call<SolveDexBaseResponse>
}
