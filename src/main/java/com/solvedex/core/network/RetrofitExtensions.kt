package com.solvedex.core.network

import java.io.IOException
import kotlinx.coroutines.delay
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

/**
 * Returns the body of a successful Response, or throws HttpException.
 */
fun <T> Response<T>.bodyOrThrow(): T {
    if (isSuccessful) {
        // A successful response without a body, such as 204, throws NullPointerException here.
        return body()!!
    } else {
        throw HttpException(this)
    }
}

/**
 * Create HttpException from an error Response.
 */
fun <T> Response<T>.toException(): HttpException {
    return HttpException(this)
}
/**
 * With the default maxAttempts of 1, the call runs once and is never retried.
 */
suspend inline fun <T> Call<T>.executeWithRetry(
    defaultDelay: Long = 100L,
    maxAttempts: Int = 1,
    shouldRetry: (Exception) -> Boolean = ::defaultShouldRetry
): Response<T> {
    repeat(maxAttempts) { attempt ->
        var delayTime = defaultDelay * attempt * attempt

        try {
            // Clone the call if it's already executed
            val callToExecute = if (isExecuted) clone() else this
            val response = callToExecute.execute()
            // An error status such as 429 comes back as a response, not an exception, so one that
            // is to be retried is thrown to the retry below; any other is returned.
            if (response.isSuccessful || attempt == maxAttempts - 1 || !shouldRetry(HttpException(response))) return response
            throw HttpException(response)
        } catch (e: Exception) {
            if (attempt == maxAttempts - 1 || !shouldRetry(e)) {
                throw e
            }

            if (e is HttpException) {
                val retryAfter = e.response()?.headers()?.get("Retry-After")
                // A numeric Retry-After value is used plus 10, but never below defaultDelay; any
                // other form keeps the squared wait.
                delayTime = retryAfter?.toLongOrNull()?.let {
                    (it + 10).coerceAtLeast(defaultDelay)
                } ?: delayTime
            }

            delay(delayTime)
        }
    }

    // Reached only when maxAttempts is zero or less, since the last attempt always returns or
    // throws.
    throw IllegalStateException("Unknown exception from executeWithRetry")
}

// default retry logic
fun defaultShouldRetry(exception: Exception): Boolean {
    return when (exception) {
        is HttpException -> exception.code() == 429
        is IOException -> true
        else -> false
    }
}

/**
 * Convert Response<T> into a NetworkResult<Unit>
 */
fun <T> Response<T>.toResultUnit(): NetworkResult<Unit> {
    return try {
        if (isSuccessful) {
            Success(Unit)
        } else {
            ErrorNetworkResult(HttpException(this))
        }
    } catch (e: Exception) {
        ErrorNetworkResult(e)
    }
}

/**
 * Convert Response<T> into a NetworkResult<T>
 */
suspend fun <T> Response<T>.toResult(): NetworkResult<T> {
    return try {
        if (isSuccessful) {
            Success(bodyOrThrow())
        } else {
            ErrorNetworkResult(toException())
        }
    } catch (e: Exception) {
        ErrorNetworkResult(e)
    }
}

/**
 * Safe extension to convert a Retrofit Response to NetworkResult
 */
suspend fun <T : Any> Response<T>.toNetworkResult(): NetworkResult<T> {
    return try {
        if (isSuccessful) {
            Success(bodyOrThrow())
        } else {
            ErrorNetworkResult(HttpException(this))
        }
    } catch (e: Exception) {
        ErrorNetworkResult(e)
    }
}
