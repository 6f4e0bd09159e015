/*
 * Gives each gate destination a fixed route string that identifies it in navigation.
 */
package com.solvedex.auth.presentation.view

internal sealed class GateScreen(val route: String) {
    object Gate : GateScreen("gate")
    object DeviceIdp : GateScreen("deviceidp")
}
