/*
 * Lists two vertical directions, bottom-to-top and top-to-bottom, for push animations.
 */
package com.melletia.solvedex.design.toast

enum class PushAnimateDirection {
  BottomToTop,
  TopToBottom
}
