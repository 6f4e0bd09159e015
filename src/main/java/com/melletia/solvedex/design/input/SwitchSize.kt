/*
 * Lists the sizes a switch can take: small or medium.
 */
package com.melletia.solvedex.design.input

/**
 * 스위치 사이즈
 */
enum class SwitchSize {
    Small,

    Medium,
}
