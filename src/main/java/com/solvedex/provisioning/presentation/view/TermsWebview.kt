/*
 * Shows the given terms URL in the shared WebviewApp composable, passing onClose straight through
 * as its close action.
 */
package com.solvedex.provisioning.presentation.view

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import com.solvedex.core.ui.WebviewApp

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun TermsWebview(
    url: String,
    onClose: () -> Unit
) {
    WebviewApp(url = url, onClose = onClose)
}
