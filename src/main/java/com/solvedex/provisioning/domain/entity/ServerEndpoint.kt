package com.solvedex.provisioning.domain.entity

/**
 * 서버 환경 구성 설정
 * @property env 환경
 * @property infra 인프라 타입
 * @property reception 접수 서버 주소
 * @property logging 로그 서버 주소
 * @property inGame 인게임 서버 주소
 * @property billing 결제 서버 주소
 */
data class ServerEndpoint(
    val env: String,
    val infra: String,
    val reception: String,
    val logging: String,
    val inGame: String,
    val billing: String,
)
