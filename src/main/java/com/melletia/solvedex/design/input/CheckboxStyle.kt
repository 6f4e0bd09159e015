/*
 * Lists the two ways a checkbox can be drawn: bordered or borderless.
 */
package com.melletia.solvedex.design.input

/**
 * 체크박스의 스타일
 */
enum class CheckboxStyle {
    Bordered, Borderless
}
