/*
 * Fixed id and name pairs for the three notification channels PushManager creates; each name also
 * serves as the channel description.
 */
package com.solvedex.push.constant

enum class PushChannelConstant(private val id: String, private val channel: String) {

    DEFAULT("Default", "Default Channel"),
    CUSTOM_SOUND("Custom", "Custom Channel"),
    DOWNLOAD("Download", "Download Channel");

    fun getId():String{
        return id
    }

    fun getChannel():String{
        return channel
    }
}
