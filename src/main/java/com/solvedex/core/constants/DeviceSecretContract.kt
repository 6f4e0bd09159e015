package com.solvedex.core.constants

/**
 * How other apps reach [com.solvedex.core.DeviceSecretProvider]: its authority per package.
 */
object DeviceSecretContract {
    /**
     * For example, com.example.game gives com.example.game.devicesecret. It must equal the
     * provider's authority in the manifest.
     */
    fun getAuthority(packageName: String) = "$packageName.devicesecret"
}
