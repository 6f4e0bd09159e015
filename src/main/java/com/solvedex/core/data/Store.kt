package com.solvedex.core.data

/**
 * 서비스 출시된 마켓 타입 정의.
 */
enum class Store(val key: String) {
    /**
     * The manifest lookup matches key; renaming a constant is safe, but changing its key is not.
     */
    PLAY_STORE("playstore"),
    ONE_STROE("onestore"),
    GALAXY_STORE("galaxystore");
}
