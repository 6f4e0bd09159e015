package com.solvedex.core.data

/**
 * DevPlay에서 제공하는 리셉션 대상 서버 정의.
 * [ORIGIN] origin 서버
 * [CLONE] clone 서버
 */
enum class ReceptionType(val key: String) {
    /**
     * The manifest lookup matches key; endpoint and internalString are separate values per server.
     */
    ORIGIN("origin") {
        override val endpoint = "cloud"
        override val internalString = "Origin"
    },
    CLONE("clone") {
        override val endpoint = "systems"
        override val internalString = "Clone"
    };

    abstract val endpoint: String
    abstract val internalString: String
}
