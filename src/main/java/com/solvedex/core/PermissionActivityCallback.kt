/*
 * Single-method hook through which PermissionActivity hands its result to a waiting caller.
 */
package com.solvedex.core

internal fun interface PermissionActivityCallback {
    fun onComplete(result: PermissionResultCode)
}
