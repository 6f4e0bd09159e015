package com.solvedex.core.exception

import com.solvedex.core.SolveDexSDK
import com.solvedex.core.network.entity.SolveDexResponseCode

/**
 * SDK-wide exception whose message is the human-readable string
 * of its [SolveDexResponseCode], resolved from string resources at
 * construction time, followed by the code.
 */
open class SolveDexException(open val responseCode: SolveDexResponseCode) :
    SolveDexBaseException(
        try {
            /**
             * If resolving the string throws, the message falls back to the bare numeric code.
             */
            val stringBuilder = StringBuilder()
            /**
             * Without an application context the text is empty, giving a message like " (42)".
             */
            val text = SolveDexSDK.applicationContext?.getString(responseCode.descriptionKey()) ?: ""
            stringBuilder.append(text).append(" (").append(responseCode.code).append(')').toString()
        } catch (e: Exception) {
            responseCode.code.toString()
        },
    )
