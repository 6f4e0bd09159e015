/*
 * Adapts the Breadcrumb interface onto a BreadcrumbDelegate that takes JSON strings. Each call
 * carrying a map serializes it with one shared Gson instance and forwards the other arguments
 * unchanged, while the alias call forwards without conversion. A null map reaches the delegate as
 * an empty string rather than "null" or "{}".
 */
package com.solvedex.breadcrumb.impl

import com.solvedex.breadcrumb.Breadcrumb
import com.solvedex.breadcrumb.BreadcrumbDelegate
import com.google.gson.GsonBuilder

class DefaultBreadcrumb(
    private val delegate: BreadcrumbDelegate
) : Breadcrumb {

    private val gson = GsonBuilder().create()

    override fun solvedexIdentify(
        mid: String,
        eventName: String,
        traits: Map<String, Any>?,
        requestId: String,
        userRequestAction: String
    ) =
        delegate.solvedexIdentify(mid, eventName, traits.mapToJson(), requestId, userRequestAction)

    override fun solvedexTrack(
        mid: String,
        eventName: String,
        properties: Map<String, Any>?,
        requestId: String,
        userRequestAction: String
    ) =
        delegate.solvedexTrack(
            mid,
            eventName,
            properties.mapToJson(),
            requestId,
            userRequestAction
        )

    override fun solvedexScreen(
        mid: String,
        name: String,
        properties: Map<String, Any>?,
        requestId: String,
        userRequestAction: String
    ) =
        delegate.solvedexScreen(
            mid, name, properties.mapToJson(), requestId, userRequestAction
        )

    override fun solvedexAlias(
        mid: String,
        previousId: String,
        requestId: String,
        userRequestAction: String
    ) = delegate.solvedexAlias(mid, previousId, requestId, userRequestAction)

    override fun solvedexLogInfo(message: String, fields: Map<String, Any>?) =
        delegate.solvedexLogInfo(message, fields.mapToJson())

    override fun solvedexLogWarning(message: String, fields: Map<String, Any>?) =
        delegate.solvedexLogWarning(message, fields.mapToJson())

    override fun solvedexLogError(message: String, fields: Map<String, Any>?) =
        delegate.solvedexLogError(message, fields.mapToJson())

    // Map to JSON string, empty when the map is null
    private fun Map<String, Any>?.mapToJson(): String {
        // Example: mapOf("level" to 3) yields {"level":3}, and an empty map yields {}, which the
        // delegate can tell apart from the empty string sent for a null map.
        return this?.let { map ->
            gson.toJson(map)
        }.orEmpty()
    }
}
