/*
 * Builds Retrofit services on an OkHttp client that runs SolveDexInterceptor, then
 * LogContextInterceptor, with logging at the network level and 180-second timeouts. Each
 * createRetrofit call builds a fresh client, so the connection pool and the per-host limit of five
 * are not shared between services.
 */
package com.solvedex.core.network

import com.solvedex.core.data.SolveDexConfig
import com.solvedex.core.data.Environment
import com.solvedex.core.network.entity.SolveDexRequestHeader
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SolveDexRetrofit constructor(
    private val config: SolveDexConfig,
    private val interceptor: SolveDexInterceptor,
    private val logContextInterceptor: LogContextInterceptor
) {

    // Service creator for the given base URL
    inline fun <reified T> createService(baseUrl: String): T {
        // createRetrofit must stay public because this public inline function calls it.
        val retrofit = createRetrofit(baseUrl)
        return retrofit.create(T::class.java)
    }

    // Retrofit creation (no injection)
    fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(createOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    // OkHttp config
    private fun createOkHttpClient(): OkHttpClient {
        // Application interceptors run in the order they are added, so LogContextInterceptor
        // receives the request already carrying the added headers; the network logger also sees
        // the final headers.
        return OkHttpClient.Builder()
            .addNetworkInterceptor(createLoggingInterceptor())
            .addInterceptor(interceptor)
            .addInterceptor(logContextInterceptor)
            .connectTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(5, 1, TimeUnit.MINUTES))
            .dispatcher(Dispatcher().apply { maxRequestsPerHost = 5 })
            .build()
    }

    // Logging: full bodies outside production, nothing in production
    private fun createLoggingInterceptor(): Interceptor {
        // Every environment other than PRODUCTION logs full bodies, with the value of the API key
        // header redacted.
        return if (config.env != Environment.PRODUCTION) {
            HttpLoggingInterceptor().apply { redactHeader(SolveDexRequestHeader.API_KEY.key) }
                .setLevel(HttpLoggingInterceptor.Level.BODY)
        } else {
            HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE)
        }
    }
}
