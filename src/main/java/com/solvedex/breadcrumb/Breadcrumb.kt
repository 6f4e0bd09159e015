/*
 * Declares the internal breadcrumb contract: calls keyed by mid with optional maps of values, and
 * three log levels taking a message and optional fields.
 */
package com.solvedex.breadcrumb

/**
 * Tracking and logging calls recorded as breadcrumbs.
 */
internal interface Breadcrumb {
    /**
     * Map arguments default to null and both trailing ids to empty strings, so callers may omit
     * them.
     */
    fun solvedexTrack(mid: String, eventName: String, properties: Map<String, Any>? = null, requestId: String = "", userRequestAction: String = "")
    fun solvedexScreen(mid: String, name: String, properties: Map<String, Any>? = null, requestId: String = "", userRequestAction: String = "")
    fun solvedexIdentify(mid: String, eventName: String, traits: Map<String, Any>? = null, requestId: String = "", userRequestAction: String = "")
    fun solvedexAlias(mid: String, previousId: String, requestId: String = "", userRequestAction: String = "")
    fun solvedexLogInfo(message: String, fields: Map<String, Any>? = null)
    fun solvedexLogWarning(message: String, fields: Map<String, Any>? = null)
    fun solvedexLogError(message: String, fields: Map<String, Any>? = null)
}
