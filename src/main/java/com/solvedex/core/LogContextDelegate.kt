package com.solvedex.core

/**
 * Callback a host registers so it can be asked to supply a log context.
 */
interface LogContextDelegate {
    fun requestLogContext()
}
