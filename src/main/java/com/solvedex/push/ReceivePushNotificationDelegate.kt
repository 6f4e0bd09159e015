package com.solvedex.push

/**
 * Receives each push as one JSON string in the PushDataPayload shape.
 */
interface ReceivePushNotificationDelegate {
    /**
     * @param jsonString Push Notification 데이터
     * @example {"notificationId":12345,"title":"title","body":"body","data":"{\"key\":\"value\",\"key2\":\"value2\"}"}
     */
    fun onCallback(jsonString: String)
}
