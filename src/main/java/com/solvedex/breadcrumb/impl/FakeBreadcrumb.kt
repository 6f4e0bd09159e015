/*
 * Implements Breadcrumb without a delegate by writing each call through Logger as a debug, warning
 * or error line. Analytics calls fill ANALYTICS_FORMAT with the call kind, the mid, two
 * label/value pairs, the request id and the user action, and log calls fill CLIENT_FORMAT with the
 * message and fields. Maps are rendered with toString, so a null map prints as "null".
 */
package com.solvedex.breadcrumb.impl

import com.solvedex.breadcrumb.Breadcrumb
import com.solvedex.core.util.Logger

class FakeBreadcrumb : Breadcrumb {
    override fun solvedexIdentify(
        mid: String,
        eventName: String,
        traits: Map<String, Any>?,
        requestId: String,
        userRequestAction: String
    ) {
        // Example: identify with mid "m1" and event "login" starts "identify mid: m1", then "
        // event: login", then " traits: null" when traits is null.
        Logger.d(
            ANALYTICS_FORMAT.format("identify", mid, "event", eventName, "traits", traits.toString(), requestId, userRequestAction))
    }

    override fun solvedexTrack(
        mid: String,
        eventName: String,
        properties: Map<String, Any>?,
        requestId: String,
        userRequestAction: String
    ) {
        Logger.d(
            ANALYTICS_FORMAT.format("track", mid, "event", eventName, "properties", properties.toString(), requestId, userRequestAction)
        )
    }

    override fun solvedexScreen(
        mid: String,
        name: String,
        properties: Map<String, Any>?,
        requestId: String,
        userRequestAction: String
    ) {
        Logger.d(
            ANALYTICS_FORMAT.format("screen", mid, "name", name, "properties", properties.toString(), requestId, userRequestAction)
        )
    }

    override fun solvedexAlias(
        mid: String,
        previousId: String,
        requestId: String,
        userRequestAction: String
    ) {
        // Alias has only one label/value pair, so the second pair's two slots get empty strings to
        // keep the argument count at eight.
        Logger.d(
            ANALYTICS_FORMAT.format("alias", mid, "previousId", previousId, "", "", requestId, userRequestAction)
        )
    }

    override fun solvedexLogInfo(message: String, fields: Map<String, Any>?) {
        // fields?.toString() hands format a null for a missing map, which %s prints as "null",
        // matching the analytics calls.
        Logger.d(
            CLIENT_FORMAT.format(message, fields?.toString())
        )
    }

    override fun solvedexLogWarning(message: String, fields: Map<String, Any>?) {
        Logger.w(
            CLIENT_FORMAT.format(message, fields?.toString())
        )
    }

    override fun solvedexLogError(message: String, fields: Map<String, Any>?) {
        Logger.e(
            CLIENT_FORMAT.format(message, fields?.toString())
        )
    }

    companion object {
        /**
         * Eight %s slots in all; every analytics call must pass exactly this count and order.
         */
        const val ANALYTICS_FORMAT = "%s mid: %s\n %s: %s\n %s: %s\n requestId: %s\n userRequestAction: %s"
        /**
         * Two %s slots: the message, then the fields map's text.
         */
        const val CLIENT_FORMAT = "message: %s\n fields: %s"
    }
}
