package com.solvedex.core.data

/**
 * DevPlay에 접근하는 환경 타입을 정의.
 * [SANDBOX] 테스트용 환경.
 * [DEV] 내부 개발용 환경.
 * [QA] QA 환경.
 * [PRODUCTION] 게임 출시용 최종 운영 환경.
 */
enum class Environment(val key: String) {
    SANDBOX("sandbox") {
        override val gatewayString = "sandbox"
        override val internalString = "Sandbox"
    },
    DEV("dev") {
        override val gatewayString = "dev"
        override val internalString = "Dev"
    },
    QA("qa_stg") {
        override val gatewayString = "qa_stg"
        override val internalString = "QA"
    },
    /**
     * The manifest lookup matches internalString, so renaming these strings changes which manifest
     * values are recognised.
     */
    PRODUCTION("prod") {
        override val gatewayString = "prod"
        override val internalString = "Production"
    };

    /**
     * gatewayString currently equals key for every constant.
     */
    abstract val gatewayString: String
    abstract val internalString: String
}
