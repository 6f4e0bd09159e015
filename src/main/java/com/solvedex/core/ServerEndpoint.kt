/*
 * Holds server endpoint tables and builds per-locale policy addresses. Internal.set stores the raw
 * flat lists and hash and rebuilds the game and resource maps from them. getJsonString serializes
 * the raw lists and hash back to JSON.
 */
package com.solvedex.core

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ServerEndpoint {
    private var _game = mutableMapOf<String, String>()
    /**
     * Typed read-only, but it returns the same map that set clears and refills, so a held
     * reference sees later changes.
     */
    val game: Map<String, String> get() = _game

    private var _resource = mutableMapOf<String, MutableList<String>>()
    val resource: Map<String, List<String>> get() = _resource

    fun termsOfService(): String {
        // The current language's ISO code becomes a path segment of the address.
        val locale = CultureManager.getCurrentLanguageCode().isoCode
        return "https://policy.game-studio.example/$locale/terms-of-service"
    }

    fun privacyPolicy(): String {
        val locale = CultureManager.getCurrentLanguageCode().isoCode
        return "https://policy.game-studio.example/$locale/privacy"
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun getJsonString(): String {
        return JSONObject().apply {
            put("game", JSONArray().apply {
                Internal.getRawGame().forEach { put(it) }
            })
            put("resource", JSONArray().apply {
                Internal.getRawResource().forEach { put(it) }
            })
            put("resourceHash", Internal.getResourceHash())
        }.toString()
    }

    fun customerService(mid: String?, extraPayload: String): String {
        return "https://cs.game-studio.example"
    }

    object Internal {
        private var resourceHash = ""
        private var rawResource: List<String> = listOf()
        private var rawGame: List<String> = listOf()

        fun getResourceHash(): String {
            return resourceHash
        }

        fun getRawResource(): List<String> {
            return rawResource
        }

        fun getRawGame(): List<String> {
            return rawGame
        }

        fun set(
            gameEndpoint: List<String>,
            resourceEndpoint: List<String>,
            resourceHash: String
        ) {
            rawResource = resourceEndpoint
            rawGame = gameEndpoint
            _game.clear()
            _resource.clear()

            // Endpoint lists are flat key/value pairs
            gameEndpoint.indices.step(2).forEach {
                _game[gameEndpoint[it]] = gameEndpoint[it + 1]
            }
            resourceEndpoint.indices.step(2).forEach {
                // Unlike game, repeated keys accumulate in list order: [a,1,a,2] gives a→[1,2].
                if (!_resource.containsKey(resourceEndpoint[it])) {
                    _resource[resourceEndpoint[it]] = mutableListOf()
                }
                _resource[resourceEndpoint[it]]?.add(resourceEndpoint[it + 1])
            }
            this.resourceHash = resourceHash
        }
    }
}
