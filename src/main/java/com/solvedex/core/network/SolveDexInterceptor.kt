/*
 * Adds the SDK's identifying headers to each request that passes through and turns any exception
 * thrown further down the chain into a synthetic HTTP response. Callers therefore get an error
 * status instead of a thrown exception, with the status and message chosen by exception type.
 */
package com.solvedex.core.network

import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.network.entity.SolveDexRequestHeader
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.http2.ConnectionShutdownException

class SolveDexInterceptor(
    private val config: SolveDexConfig
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Header building sits inside the try, so a failure while adding a header also becomes a
        // synthetic response.
        return try {
            val newRequest = request.newBuilder()
                .addHeader(SolveDexRequestHeader.BUNDLE_ID.key, config.packageName)
                .addHeader(SolveDexRequestHeader.API_KEY.key, config.apiKey)
                .addHeader(SolveDexRequestHeader.SDK_VERSION.key, config.sdkVersion)
                .addHeader(SolveDexRequestHeader.CONTENT_TYPE.key, "application/json")
                .addHeader(SolveDexRequestHeader.ENV.key, config.env.gatewayString)
                .method(request.method, request.body)
                .build()
            chain.proceed(newRequest)
        } catch (exception: Exception) {
            exception.printStackTrace()
            var code = 500
            var message = exception.message.toString()
            // The timeout and unknown-host checks must come before the general IOException branch,
            // since both types are IOExceptions. For example, a SocketTimeoutException yields code
            // 408 with the timeout message, while any other IOException keeps code 500.
            if (exception is SocketTimeoutException) {
                code = 408
                message = "Timeout - Please check your internet connection"
            } else if (exception is UnknownHostException) {
                code = 404
                message = "Unable to make a connection. Please check your internet"
            } else if (exception is ConnectionShutdownException) {
                message = "Connection shutdown. Please check your internet"
            } else if (exception is IOException) {
                message = "Server is unreachable, please try again later."
            } else if (exception is IllegalStateException) {
                message = exception.message.toString()
            }
            // Response.Builder needs request, protocol, code and message set before build; the
            // body wraps exception.toString() in braces and has no media type.
            Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(message)
                .body("{${exception.toString()}}".toResponseBody(null))
                .build()
        }
    }
}
