/*
 * Gives each of four terms destinations a fixed route string; because the class is sealed, a
 * `when` over these objects can be exhaustive.
 */
package com.solvedex.provisioning.presentation.view

sealed class TermsScreen(val route: String) {
    object TermsSystem : TermsScreen("terms/system")
    object TermsCustom : TermsScreen("terms/custom")
    object TermsBackAlert : TermsScreen("terms/back_alert")
    object TermsWebView : TermsScreen("terms/web_view")
}
