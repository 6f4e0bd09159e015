/*
 * Declares one callback for an OK click, for a listener to implement.
 */
package com.solvedex.core.util

interface SimpleNativePopupDelegate {
    fun onClickOk()
}
