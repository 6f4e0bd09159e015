/*
 * Draws one landscape grid cell by taking the state at the grid index and showing TermsItem with
 * the shared callbacks, wrapped in a Column with a spacer when that state is the last terms item.
 */
package com.solvedex.provisioning.presentation.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solvedex.provisioning.presentation.data.TermsItemUiState

/** Grid item body of the landscape list; the last terms item gets a 20dp spacer below it. */
internal class TermsLandscapeListItemContent(
    private val items: List<TermsItemUiState>,
    private val termsItems: List<TermsItemUiState>,
    private val onItemAgreed: (Int, Boolean) -> Unit,
    private val onTermsDetailClicked: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The grid supplies index, which must lie within items.
        val state = items[index]
        // Matching is by equality, not position: with three terms items, any state equal to the
        // third gives 2 == 2 and gets the spacer.
        if (termsItems.lastIndexOf(state) == termsItems.size - 1) {
            Column {
                TermsItem(state, onItemAgreed, onTermsDetailClicked)
                Spacer(Modifier.height(20.dp))
            }
        } else {
            TermsItem(state, onItemAgreed, onTermsDetailClicked)
        }
    }
}
