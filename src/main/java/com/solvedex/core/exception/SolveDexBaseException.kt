/*
 * Base runtime exception for the SDK; the formatting constructor feeds the message-only one, which
 * prints its own stack trace.
 */
package com.solvedex.core.exception

import com.solvedex.core.SolveDexSDK
import java.util.Random

/**
 * Base SDK `RuntimeException` that takes a message,
 * optionally built from a format and its args.
 */
open class SolveDexBaseException : RuntimeException {
    constructor() : super()

    /**
     * A null message stays null and skips formatting.
     */
    constructor(message: String?, vararg args: Any?) : this(
        message?.let { format -> String.format(format, *args) },
    )

    constructor(message: String?) : super(message) {
        val random = Random()

        if (message != null && SolveDexSDK.isInitialized()) {
            val devNum = random.nextInt(100)
        }

        // Each exception built through this constructor prints its stack trace at once.
        this.printStackTrace()
    }

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)

    /**
     * Returns only the message, or an empty string when it is null, without the class name.
     */
    override fun toString(): String = message ?: ""

    companion object {
        const val serialVersionUID = 1L
    }
}
