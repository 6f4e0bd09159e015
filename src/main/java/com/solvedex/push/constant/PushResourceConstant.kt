package com.solvedex.push.constant

/**
 * 앱에 등록되어 있어야 하는 Resource 이름
 *
 * - [SMALL_ICON] 으로 설정된 이름의 알림 아이콘 리소스 필요
 * - raw 폴더에 [CUSTOM_SOUND] 으로 설정된 이름의 사운드 리소스 필요
 */
enum class PushResourceConstant(private val value: String) {
    /**
     * A resource with exactly this name must exist in the app, or lookups by name find nothing.
     */
    SMALL_ICON("melletia_notification_small_icon"),
    /**
     * A missing sound resource makes the custom channel use the default notification sound.
     */
    CUSTOM_SOUND("melletia_custom_notif_snd");

    fun getValue():String{
        return value
    }
}
