package com.solvedex.core.domain

import com.solvedex.core.exception.SolveDexException
import com.solvedex.core.network.entity.SolveDexResponseCode

/**
 * SDK-wide result type: a success with its data, or a failure
 * with its response code.
 */
sealed class SolveDexResult<out T> {
    /**
     * Failure keeps this null default, so get() cannot tell a failure from a null success.
     */
    open fun get(): T? = null

    /**
     * A Failure raises SolveDexException carrying its code; Success returns data, which may itself
     * be null when T is nullable.
     */
    fun getOrThrow(): T = when (this) {
        is Success -> get()
        is Failure -> throw SolveDexException(responseCode = this.code)
    }

    data class Success<T>(val code: SolveDexResponseCode, val data: T) : SolveDexResult<T>() {
        override fun get(): T = data
    }

    data class Failure<T>(val code: SolveDexResponseCode) : SolveDexResult<T>()
}
