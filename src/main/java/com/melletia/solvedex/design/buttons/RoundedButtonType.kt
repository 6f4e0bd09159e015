package com.melletia.solvedex.design.buttons

/**
 * [RoundedButton]에 적용하는 선택지를 나타내는 액션입니다.
 * @property NORMAL 일반적인 버튼 색상입니다. 일반 버튼에 사용합니다.
 * @property CALLTOACTION 눈에 띄게 강조할 때 사용합니다.
 */
enum class RoundedButtonType {
    /**
     * CALLTOACTION is for emphasis; NORMAL for ordinary buttons.
     */
    NORMAL, CALLTOACTION
}
