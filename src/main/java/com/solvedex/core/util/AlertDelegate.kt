package com.solvedex.core.util

/**
 * Callback fired once an alert has been closed.
 */
internal interface AlertDelegate {
    fun onDismissed()
}
