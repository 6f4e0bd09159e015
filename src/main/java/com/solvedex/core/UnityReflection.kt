package com.solvedex.core

import android.app.Activity

/**
 * Reaches Unity's player by reflection, so the SDK builds without Unity's classes.
 */
object UnityReflection {
    @JvmStatic
    fun GetUnityActivity(): Activity? =
        runCatching {
            // Null when Unity's class is absent, the field is unset, or it does not hold an
            // Activity.
            Class.forName("com.unity3d.player.UnityPlayer").getField("currentActivity").get(null) as? Activity
        }.getOrNull()
}
