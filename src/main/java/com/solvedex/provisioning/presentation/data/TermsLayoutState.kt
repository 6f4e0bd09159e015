/*
 * The screen shows either the agreement list or one titled web page.
 */
package com.solvedex.provisioning.presentation.data

sealed class TermsLayoutState {
    object NeedAgree : TermsLayoutState()
    data class Webview(val url: String, val title: String) : TermsLayoutState()
}
