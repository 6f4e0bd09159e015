/*
 * Declares the Retrofit POST that submits an invite code, returning the PromotionResponse through
 * an unexecuted Call.
 */
package com.solvedex.auth.data.service

import com.solvedex.auth.data.dto.PromotionRequest
import com.solvedex.auth.data.dto.PromotionResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PromotionService {
    @POST("v4/invite_codes/use")
    fun checkPromotionCode(@Body request: PromotionRequest): Call<PromotionResponse>
}
