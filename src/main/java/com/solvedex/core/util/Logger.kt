/*
 * Wraps Android logging with a default tag and a placeholder for null messages. Verbose, debug and
 * info calls are dropped outside debug builds. Warnings and errors are logged in every build.
 */
package com.solvedex.core.util

import android.util.Log

object Logger {

    private const val defaultTag = "SolveDex"

    fun v(msg: String?, tag: String? = null) {
        if (!BuildConfig.DEBUG) return

        Log.v(tag ?: defaultTag, msg ?: "(null)")
    }

    fun d(msg: String?, tag: String? = null) {
        if (!BuildConfig.DEBUG) return

        Log.d(tag ?: defaultTag, msg ?: "(null)")
    }

    fun i(msg: String?, tag: String? = null) {
        if (!BuildConfig.DEBUG) return

        Log.i(tag ?: defaultTag, msg ?: "(null)")
    }

    fun w(msg: String?, tag: String? = null) {
        Log.w(tag ?: defaultTag, msg ?: "(null)")
    }

    fun e(msg: String?, tag: String? = null) {
        Log.e(tag ?: defaultTag, msg ?: "(null)")
    }
}
