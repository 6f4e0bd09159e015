package com.solvedex.core.constants

/**
 * The names of the manifest meta-data that [com.solvedex.core.data.SolveDexConfig] reads.
 */
enum class SolveDexConfigConstants(val key: String) {
    /**
     * These strings are the meta-data names in the app manifest. Renaming one means apps must
     * change their manifests.
     */
    APIKEY("com.solvedex.sdk.ApiKey"),
    SDK_VERSION("com.solvedex.sdk.SdkVersion"),
    ENV("com.solvedex.sdk.Env"),
    RECEPTION_TYPE("com.solvedex.sdk.ReceptionType"),
    STORE("com.solvedex.sdk.Store")
}
