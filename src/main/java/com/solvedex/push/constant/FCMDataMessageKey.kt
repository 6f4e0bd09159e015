package com.solvedex.push.constant

/**
 * FCM 전송으로 user의 기기에 도착할 수 있는 key
 *
 * - title : 타이틀.
 * - body : 시스템 팝업의 바디.
 * - icon : drawable 폴더에 추가된 이미지 이름.
 * - color : 알림의 색상.
 * - sound : raw 폴더에 추가된 사운드 이름.
 *
 */
enum class FCMDataMessageKey(val key: String) {

    /**
     * Each key's string must match the field name sent in the FCM data payload.
     */
    TITLE("title"),
    BODY("body"),
    ICON("icon"),
    COLOR("color"),
    SOUND("sound"),
    USE_CUSTOM_SOUND("useCustomSound")
}
