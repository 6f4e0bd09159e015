/*
 * Lists the distinct layouts the gate can switch between, with None as its own separate value.
 */
package com.solvedex.auth.presentation.data

internal enum class GateLayoutState {
    None,
    GateOpened,
    DeviceIdp,
    WarningGuest,
    RequireLinkAccountExceptGPGS,
}
