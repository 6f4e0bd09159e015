/*
 * A NetworkResult variant that wraps a payload, which get returns unchanged.
 */
package com.solvedex.core.network

internal data class ErrorSolveDexResult<out T>(val data: T) : NetworkResult<T>() {
    override fun get(): T {
        return data
    }
}
