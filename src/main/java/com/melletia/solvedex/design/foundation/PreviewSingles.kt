package com.melletia.solvedex.design.foundation

import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview of a single component on a plain background.
 */
@Preview(showBackground = true)
annotation class PreviewSingles
