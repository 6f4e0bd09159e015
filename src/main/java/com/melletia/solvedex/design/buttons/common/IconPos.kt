package com.melletia.solvedex.design.buttons.common

/**
 * 버튼에 아이콘을 어디에 배치할 것인지를 결정하는 역할입니다.
 * @property LEFT 아이콘을 텍스트의 왼쪽에 배치합니다.
 * @property RIGHT 아이콘을 텍스트의 오른쪽에 배치합니다.
 */
enum class IconPos {
    /**
     * Only two placements; icons cannot sit above or below text.
     */
    LEFT, RIGHT
}
