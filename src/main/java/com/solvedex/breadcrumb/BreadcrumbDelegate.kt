/*
 * Public callback contract mirroring the internal breadcrumb interface, but taking properties,
 * traits and log fields as single strings instead of maps.
 */
package com.solvedex.breadcrumb

interface BreadcrumbDelegate {
    /**
     * Unlike solvedexScreen, track requires properties; identify likewise requires traits.
     */
    fun solvedexTrack(mid: String, eventName: String, properties: String, requestId: String = "", userRequestAction: String = "")
    fun solvedexScreen(mid: String, name: String, properties: String = "", requestId: String = "", userRequestAction: String = "")
    fun solvedexIdentify(mid: String, eventName: String, traits: String, requestId: String = "", userRequestAction: String = "")
    fun solvedexAlias(mid: String, previousId: String, requestId: String = "", userRequestAction: String = "")
    fun solvedexLogInfo(message: String, fields: String = "")
    fun solvedexLogWarning(message: String, fields: String = "")
    fun solvedexLogError(message: String, fields: String = "")
}
