/*
 * Outcomes PermissionActivity reports, including teardown before any answer.
 */
package com.solvedex.core

enum class  PermissionResultCode {
    UNKNOWN,
    GRANTED,
    DENIED,
    ACTIVITY_FORCE_DESTROYED,
}
