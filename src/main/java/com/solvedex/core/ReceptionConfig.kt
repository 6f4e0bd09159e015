/*
 * Persists the chosen reception server type and environment in PlayerPrefs as their internalString
 * values, and maps them back to enum constants on read.
 */
package com.solvedex.core

import com.solvedex.core.data.Environment
import com.solvedex.core.data.ReceptionType
import com.solvedex.core.storage.PlayerPrefs

object ReceptionConfig {
    /**
     * Storage keys; renaming them makes values saved earlier unreachable.
     */
    private const val receptionServerKey = "melletia_sdk_reception_server_type"
    private const val receptionEnvironmentKey = "melletia_sdk_reception_environment"

    /**
     * An empty stored string, or one that matches no ReceptionType, reads as null; assigning null
     * leaves the stored value untouched.
     */
    var currentReceptionServerType: ReceptionType?
        get() {
            val value = PlayerPrefs.getInstance().getString(receptionServerKey)
            return when {
                value.isEmpty() -> null
                else -> ReceptionType.values().firstOrNull{ it.internalString == value}
            }
        }
        set(value) {
            if (value != null) {
                PlayerPrefs.getInstance().setString(receptionServerKey, value.internalString)
            }
        }

    /**
     * Same mapping and null handling as above, for Environment.
     */
    var currentEnvironment: Environment?
        get() {
            val value = PlayerPrefs.getInstance().getString(receptionEnvironmentKey)
            return when {
                value.isEmpty() -> null
                else -> Environment.values().firstOrNull{ it.internalString == value}
            }
        }
        set(value) {
            if (value != null) {
                PlayerPrefs.getInstance().setString(receptionEnvironmentKey, value.internalString)
            }
        }
}
