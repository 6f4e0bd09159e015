/*
 * Static entry point that forwards to PushManager's one-time singleton initialization.
 */
package com.solvedex.push

import android.content.Context

object Push {

    @JvmStatic
    fun initialize(context: Context): Unit = PushManager.initialize(context)

}
