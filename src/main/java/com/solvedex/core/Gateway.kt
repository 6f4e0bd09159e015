/*
 * Holds the three base URLs the SDK talks to, one each for account reception, logging and in-game
 * calls. They stay empty until Internal.set assigns them, and only code in this module can do so,
 * since the setters are private and Internal is internal. The extension functions on Environment
 * pick a URL from the environment and from whether the origin or clone gateway is used.
 * getJsonString exposes the current three values as one JSON object.
 */
package com.solvedex.core

import com.solvedex.core.data.Environment
import com.solvedex.core.data.ReceptionType
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

object Gateway {
    var reception: String = ""
        private set
    var logging: String = ""
        private set
    var ingame: String = ""
        private set

    internal object Internal {
        /**
         * Overwrites all three together, so changing one endpoint means passing the current values
         * of the other two.
         */
        fun set(
            accountEndpoint: String,
            loggingEndpoint: String,
            ingameEndpoint: String
        ) {
            reception = accountEndpoint
            logging = loggingEndpoint
            ingame = ingameEndpoint
        }


        /**
         * Environments other than DEV, QA and PRODUCTION map to an empty string; for example, QA
         * with CLONE gives the QA clone account host.
         */
        fun Environment.accountEndpoint(receptionType: ReceptionType) = when (this) {
            Environment.DEV -> {
                when (receptionType) {
                    ReceptionType.ORIGIN -> "https://account.sandbox.origin-gateway.example"
                    ReceptionType.CLONE -> "https://account.sandbox.clone-gateway.example"
                }
            }
            Environment.QA -> {
                when (receptionType) {
                    ReceptionType.ORIGIN -> "https://account.qa.origin-gateway.example"
                    ReceptionType.CLONE -> "https://account.qa.clone-gateway.example"
                }
            }
            Environment.PRODUCTION -> {
                when (receptionType) {
                    ReceptionType.ORIGIN -> "https://account.prod.origin-gateway.example"
                    ReceptionType.CLONE -> "https://account.prod.clone-gateway.example"
                }
            }
            else -> ""
        }

        /**
         * Same shape as accountEndpoint, but the DEV hosts here carry a dev label where the
         * account and in-game hosts carry sandbox.
         */
        fun Environment.loggingEndpoint(receptionType: ReceptionType) = when (this) {
            Environment.DEV -> {
                when (receptionType) {
                    ReceptionType.ORIGIN -> "https://logging.dev.origin-gateway.example"
                    ReceptionType.CLONE -> "https://logging.dev.clone-gateway.example"
                }
            }
            Environment.QA -> {
                when (receptionType) {
                    ReceptionType.ORIGIN -> "https://logging.qa.origin-gateway.example"
                    ReceptionType.CLONE -> "https://logging.qa.clone-gateway.example"
                }
            }
            Environment.PRODUCTION -> {
                when (receptionType) {
                    ReceptionType.ORIGIN -> "https://logging.prod.origin-gateway.example"
                    ReceptionType.CLONE -> "https://logging.prod.clone-gateway.example"
                }
            }
            else -> ""
        }

        fun Environment.ingameEndpoint(receptionType: ReceptionType) = when (this) {
            Environment.DEV -> {
                when (receptionType) {
                    ReceptionType.ORIGIN -> "https://ingame.sandbox.origin-gateway.example"
                    ReceptionType.CLONE -> "https://ingame.sandbox.clone-gateway.example"
                }
            }
            Environment.QA -> {
                when (receptionType) {
                    ReceptionType.ORIGIN -> "https://ingame.qa.origin-gateway.example"
                    ReceptionType.CLONE -> "https://ingame.qa.clone-gateway.example"
                }
            }
            Environment.PRODUCTION -> {
                when (receptionType) {
                    ReceptionType.ORIGIN -> "https://ingame.prod.origin-gateway.example"
                    ReceptionType.CLONE -> "https://ingame.prod.clone-gateway.example"
                }
            }
            else -> ""
        }
    }

    /**
     * JvmStatic lets Java callers write Gateway.getJsonString() without going through INSTANCE.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun getJsonString(): String {
        // Keys are fixed literals, not taken from the property names, so renaming a property
        // leaves the JSON unchanged; before set runs, all three values are empty strings.
        return JSONObject().apply {
            put("reception", reception)
            put("logging", logging)
            put("ingame", ingame)
        }.toString()
    }
}
