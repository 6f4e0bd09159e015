/*
 * Keeps typed config values from three sources (in-app defaults, the metadata API and
 * login/register responses) and resolves them into one effective value per key. Each setter
 * records its value in its source map. It then writes the value into the flattened map for its
 * type only if no higher source holds the key: login beats metadata, which beats in-app. Getters
 * read only the flattened maps, and logout rebuilds them from the two remaining sources.
 */
package com.solvedex.core

import org.json.JSONException

object RemoteConfigStore {
    /**
     * Also gates reads: a getter returns its zero value for any key never given an in-app default,
     * whatever the servers sent.
     */
    private val inAppDefaults: MutableMap<String, Any> = mutableMapOf()

    private val serverSideMetadataDefaults: MutableMap<String, Any> = mutableMapOf()
    private val serverSideLoginDefaults: MutableMap<String, Any> = mutableMapOf()

    /**
     * One map per type holds effective values; if sources disagree on a key's type it can sit in
     * several maps, and each getter reads only its own.
     */
    private val flattenedInt64Values: MutableMap<String, Long> = mutableMapOf()
    private val flattenedFloat64Values: MutableMap<String, Double> = mutableMapOf()
    private val flattenedStringValues: MutableMap<String, String> = mutableMapOf()
    private val flattenedBooleanValues: MutableMap<String, Boolean> = mutableMapOf()

    @JvmStatic
    fun setInAppDefault(key: String, value: Long) {
        inAppDefaults[key] = value
        // A server value outranks the default, so the default is kept only for use after logout;
        // e.g. metadata sets "x" to 5, then setInAppDefault("x", 1L) leaves getInt64("x") at 5.
        if (key !in serverSideMetadataDefaults && key !in serverSideLoginDefaults) {
            flattenedInt64Values[key] = value
        }
    }

    @JvmStatic
    fun setInAppDefault(key: String, value: Double) {
        inAppDefaults[key] = value
        if (key !in serverSideMetadataDefaults && key !in serverSideLoginDefaults) {
            flattenedFloat64Values[key] = value
        }
    }

    @JvmStatic
    fun setInAppDefault(key: String, value: String) {
        inAppDefaults[key] = value
        if (key !in serverSideMetadataDefaults && key !in serverSideLoginDefaults) {
            flattenedStringValues[key] = value
        }
    }

    @JvmStatic
    fun setInAppDefault(key: String, value: Boolean) {
        inAppDefaults[key] = value
        if (key !in serverSideMetadataDefaults && key !in serverSideLoginDefaults) {
            flattenedBooleanValues[key] = value
        }
    }

    @JvmStatic
    fun getInt64(key: String): Long {
        // The key needs an in-app default of any type; after that, a missing Long entry, as when
        // the stored values have another type, also yields 0.
        if (key !in inAppDefaults) return 0
        return flattenedInt64Values[key] ?: 0
    }

    @JvmStatic
    fun getFloat64(key: String): Double {
        if (key !in inAppDefaults) return 0.0
        return flattenedFloat64Values[key] ?: 0.0
    }

    @JvmStatic
    fun getString(key: String): String {
        if (key !in inAppDefaults) return ""
        return flattenedStringValues[key] ?: ""
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean {
        if (key !in inAppDefaults) return false
        return flattenedBooleanValues[key] ?: false
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun updateRemoteConfigFromMetadataApi(remoteConfigs: Array<String>) {
        // map builds the whole list before anything is applied, so a JSONException from any entry
        // leaves the store unchanged.
        updateRemoteConfigFromMetadataApi(
            remoteConfigs.map { RemoteConfigData.fromJsonString(it) }
        )
    }

    fun updateRemoteConfigFromMetadataApi(remoteConfigs: List<RemoteConfigData>) {
        // Unknown type names are skipped, as are bool, float64 and int64 entries whose accessor
        // returns null; string entries pass on whatever getString returns.
        remoteConfigs.forEach { remoteConfig ->
            when (remoteConfig.type) {
                "bool" -> remoteConfig.getBoolean()?.let {
                    setServerSideMetadataDefault(remoteConfig.key, it)
                }
                "float64" -> remoteConfig.getDouble()?.let {
                    setServerSideMetadataDefault(remoteConfig.key, it)
                }
                "int64" -> remoteConfig.getLong()?.let {
                    setServerSideMetadataDefault(remoteConfig.key, it)
                }
                "string" -> setServerSideMetadataDefault(remoteConfig.key, remoteConfig.getString())
            }
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun updateRemoteConfigFromLoginRegister(remoteConfigs: Array<String>) {
        updateRemoteConfigFromLoginRegister(
            remoteConfigs.map { RemoteConfigData.fromJsonString(it) }
        )
    }

    fun updateRemoteConfigFromLoginRegister(remoteConfigs: List<RemoteConfigData>) {
        // Same dispatch as the metadata path, but values land in the top layer, where they stay
        // until updateRemoteConfigFromLogout.
        remoteConfigs.forEach { remoteConfig ->
            when (remoteConfig.type) {
                "bool" -> remoteConfig.getBoolean()?.let {
                    setServerSideLoginDefault(remoteConfig.key, it)
                }
                "float64" -> remoteConfig.getDouble()?.let {
                    setServerSideLoginDefault(remoteConfig.key, it)
                }
                "int64" -> remoteConfig.getLong()?.let {
                    setServerSideLoginDefault(remoteConfig.key, it)
                }
                "string" -> setServerSideLoginDefault(remoteConfig.key, remoteConfig.getString())
            }
        }
    }

    @JvmStatic
    fun updateRemoteConfigFromLogout() {
        // Login/register values are dropped here and the in-app defaults under them come back.
        // Metadata values are then written back into the flattened maps so they take effect again.
        serverSideLoginDefaults.forEach { (key, serverSideLoginDefault) ->
            when (serverSideLoginDefault) {
                is Boolean -> flattenedBooleanValues.remove(key)
                is Double -> flattenedFloat64Values.remove(key)
                is Long -> flattenedInt64Values.remove(key)
                is String -> flattenedStringValues.remove(key)
            }
            // Example: "x" has in-app 1, metadata 2 and login 3; the removal and this restore give
            // 1, then the metadata pass below sets 2. A key with no in-app default is left absent
            // here.
            when (val inAppDefault = inAppDefaults[key]) {
                is Boolean -> flattenedBooleanValues[key] = inAppDefault
                is Double -> flattenedFloat64Values[key] = inAppDefault
                is Long -> flattenedInt64Values[key] = inAppDefault
                is String -> flattenedStringValues[key] = inAppDefault
            }
        }
        // The login setters ignore keys already present, so clearing is what lets the next login
        // write these keys again.
        serverSideLoginDefaults.clear()
        serverSideMetadataDefaults.forEach { (key, serverSideMetadataDefault) ->
            when (serverSideMetadataDefault) {
                is Boolean -> flattenedBooleanValues[key] = serverSideMetadataDefault
                is Double -> flattenedFloat64Values[key] = serverSideMetadataDefault
                is Long -> flattenedInt64Values[key] = serverSideMetadataDefault
                is String -> flattenedStringValues[key] = serverSideMetadataDefault
            }
        }
    }

    private fun setServerSideMetadataDefault(key: String, value: Boolean) {
        // Only the first metadata value per key is kept; duplicates in one call and values from
        // later calls are ignored, as nothing here clears this map.
        if (key !in serverSideMetadataDefaults) {
            serverSideMetadataDefaults[key] = value
            // A login value keeps precedence, but this one is still recorded so logout can reapply
            // it.
            if (key !in serverSideLoginDefaults) {
                flattenedBooleanValues[key] = value
            }
        }
    }

    private fun setServerSideMetadataDefault(key: String, value: Double) {
        if (key !in serverSideMetadataDefaults) {
            serverSideMetadataDefaults[key] = value
            if (key !in serverSideLoginDefaults) {
                flattenedFloat64Values[key] = value
            }
        }
    }

    private fun setServerSideMetadataDefault(key: String, value: Long) {
        if (key !in serverSideMetadataDefaults) {
            serverSideMetadataDefaults[key] = value
            if (key !in serverSideLoginDefaults) {
                flattenedInt64Values[key] = value
            }
        }
    }

    private fun setServerSideMetadataDefault(key: String, value: String) {
        if (key !in serverSideMetadataDefaults) {
            serverSideMetadataDefaults[key] = value
            if (key !in serverSideLoginDefaults) {
                flattenedStringValues[key] = value
            }
        }
    }

    private fun setServerSideLoginDefault(key: String, value: Boolean) {
        // First value per key wins until logout; it goes to the flattened map unconditionally
        // because login is the top layer.
        if (key !in serverSideLoginDefaults) {
            serverSideLoginDefaults[key] = value
            flattenedBooleanValues[key] = value
        }
    }

    private fun setServerSideLoginDefault(key: String, value: Double) {
        if (key !in serverSideLoginDefaults) {
            serverSideLoginDefaults[key] = value
            flattenedFloat64Values[key] = value
        }
    }

    private fun setServerSideLoginDefault(key: String, value: Long) {
        if (key !in serverSideLoginDefaults) {
            serverSideLoginDefaults[key] = value
            flattenedInt64Values[key] = value
        }
    }

    private fun setServerSideLoginDefault(key: String, value: String) {
        if (key !in serverSideLoginDefaults) {
            serverSideLoginDefaults[key] = value
            flattenedStringValues[key] = value
        }
    }
}
