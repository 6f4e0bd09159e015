/*
 * Failed NetworkResult variant that carries the Throwable behind the failure.
 */
package com.solvedex.core.network

data class ErrorNetworkResult<out T>(val throwable: Throwable) : NetworkResult<T>()
