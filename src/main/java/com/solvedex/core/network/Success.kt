/*
 * Successful NetworkResult variant that carries the data and returns it from get.
 */
package com.solvedex.core.network

data class Success<out T>(val data: T) : NetworkResult<T>(){
        override fun get(): T? = data
    }
