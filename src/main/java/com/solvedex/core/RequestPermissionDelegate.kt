/*
 * Callback pair reporting whether a requested permission was allowed or denied.
 */
package com.solvedex.core

interface RequestPermissionDelegate {
    fun onAllowed()

    fun onDenied()
}
