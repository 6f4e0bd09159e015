package com.melletia.solvedex.design.buttons

/**
 * [ImageButton] 의 테두리를 선택합니다.
 * @property NONE 만들지 않습니다.
 * @property SQUARE 둥근 사각형입니다.
 * @property CIRCLE 원입니다.
 */
enum class ImageButtonOutline {
    /**
     * NONE draws no outline at all.
     */
    NONE, SQUARE, CIRCLE
}
