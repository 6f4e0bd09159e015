package com.solvedex.push.constant

/**
 * Local Push에서 사용되는 Intent 값
 *
 * - jsonObject : 앱이 실행되었을 때 전달할 내용.
 * - nid : 로컬 푸시의 Key
 *
 */
enum class LocalPushIntentConstant(val key: String) {

    /**
     * Key strings must match what the local push receiver reads from the Intent extras.
     */
    JSON_OBJECT("jsonObject"),
    NOTIFICATION_ID("nid")
}
