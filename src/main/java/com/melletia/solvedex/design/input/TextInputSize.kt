package com.melletia.solvedex.design.input

/**
 * 텍스트 입력 사이즈
 */
enum class TextInputSize {
    /**
     * Ordered from smallest to largest text input size.
     */
    Tiny,

    Small,

    Medium,

    Large
}
