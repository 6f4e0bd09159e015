package com.melletia.solvedex.design.toast.snackbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.SnackbarData
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.melletia.solvedex.design.toast.Toast

// Renders a snackbar's message as a toast sized to its intrinsic content
private val lambda1: @Composable (SnackbarData) -> Unit = { data ->
  Toast(
    data.message,
    Modifier
      .width(IntrinsicSize.Max)
      .height(IntrinsicSize.Min)
      .fillMaxSize()
  )
}

/**
 * Fixed row content holding a single literal label, with no state or parameters. Being private, it
 * is reachable only from this file, so renaming or removing it stays local.
 */
private val lambda2: @Composable RowScope.() -> Unit = {
  Text("show Toast")
}
