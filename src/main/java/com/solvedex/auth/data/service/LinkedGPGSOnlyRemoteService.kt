/*
 * Declares the Retrofit POST for the Play-Games-only check; the path is resolved against the
 * Retrofit base URL.
 */
package com.solvedex.auth.data.service

import com.solvedex.auth.data.dto.LinkedGPGSOnlyRequest
import com.solvedex.auth.data.dto.LinkedGPGSOnlyResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LinkedGPGSOnlyRemoteService {
    @POST("v3/check/gpgs-only")
    fun linkedGPGSOnly(@Body request: LinkedGPGSOnlyRequest): Call<LinkedGPGSOnlyResponse>
}
