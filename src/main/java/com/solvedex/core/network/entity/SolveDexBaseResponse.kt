/*
 * Open response base whose overridable code defaults to Unknown.
 */
package com.solvedex.core.network.entity

open class SolveDexBaseResponse(
    open val code: SolveDexResponseCode = SolveDexResponseCode.Unknown
)
