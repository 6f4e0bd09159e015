package com.melletia.solvedex.design.input

/**
 * 컴포넌트와 레이블의 위치관계
 */
enum class LabelDirection {
    /**
     * Says which side of the component the label is placed on.
     */
    Left, Right
}
