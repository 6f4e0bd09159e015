package com.solvedex.identifier.manager

/**
 * 구글 광고 ID 관련 요청 관련 delegate
 */
public interface AdvertisingDelegate {

    /**
     * 광고 ID를 수집이 마무리 될 때 호출 됩니다.
     */
    public fun onCallback()
}
