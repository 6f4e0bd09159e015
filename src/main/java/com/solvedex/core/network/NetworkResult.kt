package com.solvedex.core.network

import com.solvedex.core.exception.SolveDexAPIException
import com.solvedex.core.network.entity.SolveDexBaseResponse
import com.solvedex.core.network.entity.SolveDexResponseCode

/**
 * The outcome of one network call: [Success] with its body, or an error.
 */
sealed class NetworkResult<out T> {
    /**
     * The carried data, or null for a result that has none.
     */
    open fun get(): T? = null
}

/**
 * A body whose own code is not [SolveDexResponseCode.Success] becomes an [ErrorNetworkResult]
 * carrying a [SolveDexAPIException] with that code; every other result is kept.
 */
fun <T : SolveDexBaseResponse> NetworkResult<T>.toSolveDexResponse(): NetworkResult<T> =
    if (this is Success && data.code != SolveDexResponseCode.Success) {
        // For example, a Success whose body code is not Success becomes an error holding that
        // body, so callers can still read the code.
        ErrorNetworkResult(SolveDexAPIException(data))
    } else {
        this
    }
