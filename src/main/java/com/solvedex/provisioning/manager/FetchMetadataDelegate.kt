package com.solvedex.provisioning.manager

interface FetchMetadataDelegate {
    /**
     * @param metadata 전달받은 메타데이터입니다. 없으면 빈 문자열입니다.
     */
    fun onSucceeded(metadata: String = "")

    /**
     * Receives the response code of a failed fetch.
     */
    fun onFailed(responseCode: Int)
}
