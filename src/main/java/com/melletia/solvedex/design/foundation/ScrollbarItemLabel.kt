/*
 * Shows the text "Test " followed by the index i, for example "Test 3", as a lazy-list item;
 * private to this file.
 */
package com.melletia.solvedex.design.foundation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.ScrollbarItemLabel(i: Int) = Text(text = "Test $i")
