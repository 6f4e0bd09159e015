package com.melletia.solvedex.design.toast

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Each lambda below emits one fixed Text label as row content. Only the string literal differs
 * between them, so they can be swapped without layout changes.
 */
private val lambda1: @Composable RowScope.() -> Unit = {
  Text("\uc8fc\uac04 \ud478\uc2dc (\uc0c1\ub2e8)")
}

private val lambda2: @Composable RowScope.() -> Unit = {
  Text("\uc57c\uac04 \ud478\uc2dc (\uc0c1\ub2e8)")
}

private val lambda3: @Composable RowScope.() -> Unit = {
  Text("\uc8fc/\uc57c\uac04 \ud478\uc2dc (\uc0c1\ub2e8)")
}

private val lambda4: @Composable RowScope.() -> Unit = {
  Text("\uc57c\uac04 \ud478\uc2dc (\ud558\ub2e8)")
}
