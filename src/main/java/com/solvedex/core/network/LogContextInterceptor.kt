package com.solvedex.core.network

import com.solvedex.core.domain.interactor.impl.DefaultLogContextInteractor
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import java.util.concurrent.CancellationException
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer

/**
 * Waits for the log context supplied through the interactor and merges its top-level keys into
 * each outgoing JSON request body.
 */
class LogContextInterceptor internal constructor( private val logContextInteractor: DefaultLogContextInteractor ) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val request = try {
            // 원본 JSON 바디 추출
            val originalBody = originalRequest.body?.let { requestBodyToString(it) } ?: "{}"

            // Unity 측에서 전달 받은 LogContext
            val unityLogContext: String? = runBlocking {
                getLogContextFromUnity()
            }

            // The result type is non-null, so this branch runs whenever the wait completes
            // normally.
            if (unityLogContext != null) {
                // JSON Merge
                val mergedJson = mergeJson(originalBody, unityLogContext)
                val modifiedBody = mergedJson.toRequestBody("application/json".toMediaType())

                // 새로운 Request 생성
                originalRequest.newBuilder()
                    .method(originalRequest.method, modifiedBody)
                    .build()
            } else {
                // Unity 응답 없으면 그대로 요청 진행
                originalRequest
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including a body that is not a JSON object or a cancelled wait, falls
            // back to sending the request unchanged.
            originalRequest // 에러 발생 시 그대로 요청 진행
        }
        // Sent once, outside the try, so a network failure reaches the caller and is not sent again.
        return chain.proceed(request)
    }

    private suspend fun getLogContextFromUnity(): String {
        // One answer per request, so each request carries the log context Unity gives for it.
        val deferredResult = CompletableDeferred<String>()
        return suspendCancellableCoroutine { continuation ->
            deferredResult.invokeOnCompletion { cause ->
                if (cause == null) {
                    continuation.resume(deferredResult.getCompleted())
                } else {
                    continuation.resumeWithException(cause)
                }
            }

            continuation.invokeOnCancellation {
                continuation.resumeWithException(CancellationException("Unity response was cancelled"))
            }

            logContextInteractor.requestLogContext { response ->
                deferredResult.complete(response) // 결과 반환
            }
        }
    }

    // RequestBody -> String 변환
    private fun requestBodyToString(body: RequestBody): String {
        val buffer = Buffer()
        body.writeTo(buffer)
        // Decodes the body as UTF-8 no matter which charset its media type declares.
        return buffer.readUtf8()
    }

    // JSON Merge
    @Suppress("DuplicatedCode")
    private fun mergeJson(originalJson: String, additionalJson: String): String {
        val gson = Gson()
        // Throws unless the body parses to a JSON object; an absent body becomes "{}" and so
        // merges into an empty object.
        val originalJsonObject = JsonParser.parseString(originalJson).asJsonObject
        val additionalJsonObject = JsonParser.parseString(additionalJson).asJsonObject

        // additionalJsonObject에 있는 key-value 쌍을 originalJsonObject에 추가
        additionalJsonObject.entrySet().forEach { (key, value) ->
            originalJsonObject.add(key, value)
        }

        return gson.toJson(originalJsonObject)
    }
}
