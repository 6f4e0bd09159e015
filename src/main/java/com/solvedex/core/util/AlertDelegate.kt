/*
 * Declares one callback for being told that an alert was dismissed.
 */
package com.solvedex.core.util

interface AlertDelegate {
    fun onDismissed()
}
