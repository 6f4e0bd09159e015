/*
 * Renders a terms-of-agreement sheet with three parts: an "agree all" checkbox, a list of
 * individual terms, and a start button, all drawn from the view model's UI state flow. TermsView
 * collects that state and sends each agreement toggle or detail request back to the view model, so
 * the screen keeps no agreement state of its own. TermsList picks either a single-column scrolling
 * list or a two-column grid, and both draw each entry through TermsItem. The start button only
 * invokes the caller's callback, and it is enabled by state.canProceed.
 */
package com.solvedex.provisioning.presentation.view

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.solvedex.provisioning.R
import com.solvedex.provisioning.presentation.data.TermsItemUiState
import com.solvedex.provisioning.presentation.data.TermsUiState
import com.solvedex.provisioning.presentation.viewmodel.TermsViewModel
import com.melletia.solvedex.design.R as DesignR
import com.melletia.solvedex.design.buttons.ImageButton
import com.melletia.solvedex.design.buttons.RoundedButton
import com.melletia.solvedex.design.buttons.RoundedButtonType
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.foundation.orangeMediumShadow
import com.melletia.solvedex.design.foundation.scrollWithUnderGradient
import com.melletia.solvedex.design.input.Checkbox
import com.melletia.solvedex.design.input.CheckboxStyle

/**
 * Sizes branch on isPortrait and isTablet. A landscape phone gets 57.dp side padding, 16.dp inner
 * padding and a 38.dp button. A landscape tablet gets 160.dp side padding, 24.dp inner padding and
 * a 50.dp button.
 */
@Composable
fun TermsView(
    viewModel: TermsViewModel,
    finishedCallback: () -> Unit = {},
    isPortrait: Boolean,
    isTablet: Boolean = false
) {
    // Until the flow emits, collectAsState supplies a default TermsUiState, so the first frame
    // shows that default's values.
    val state by viewModel.uiState.collectAsState(TermsUiState())

    // Only the top corners are rounded, which leaves the bottom edge of the sheet square.
    val backgroundShape =
        RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)

    // In portrait the surface takes no padding from here; in landscape, horizontal padding narrows
    // it on both sides.
    Surface(
        color = colorResource(id = DesignR.color.backgroundBase),
        shape = backgroundShape,
        modifier = if (isPortrait) Modifier
        else Modifier.padding(horizontal = if(isTablet) 160.dp else 57.dp)
    ) {
        // wrapContentHeight(unbounded = true) lets the column measure at its content's height even
        // when that exceeds the incoming maximum height constraint.
        Column(
            modifier = Modifier
                .wrapContentHeight(unbounded = true)
                .padding(if (isPortrait || isTablet) 24.dp else 16.dp)
        ) {
            // Portrait and landscape read different string resources for the title.
            Text(
                text = if (isPortrait) stringResource(id = R.string.solvedex_agreement_title_lb)
                else stringResource(id = R.string.solvedex_agreement_title),
                style = Typography.large,
                fontWeight = FontWeight.Bold,
                color = colorResource(id = DesignR.color.textEmphasis)
            )
            Spacer(modifier = Modifier.height(if (isPortrait || isTablet) 20.dp else 16.dp))

            // The checkbox only mirrors state.allAgreed. Toggling it hands the requested value to
            // allTermsItemsAgreed, and the mark changes only once the view model's state does.
            Checkbox(
                isOn = state.allAgreed,
                onCheckedChange = { viewModel.allTermsItemsAgreed(it) },
                modifier = Modifier.testTag("sel_agree_all"),
                iconSize = 24.dp,
                activeColor = colorResource(id = DesignR.color.primaryBase),
                style = CheckboxStyle.Borderless
            ) {
                Text(
                    text = stringResource(id = R.string.solvedex_agree_all),
                    style = Typography.small,
                    fontWeight = FontWeight.Bold,
                    color = colorResource(id = DesignR.color.textEmphasis)
                )
            }

            // Space above and below the divider is 16.dp in portrait or on tablets, and 8.dp on a
            // landscape phone.
            Divider(
                color = colorResource(id = DesignR.color.backgroundOverlayLight),
                modifier = Modifier.padding(if (isPortrait || isTablet) PaddingValues(top = 16.dp, bottom = 16.dp)
                else PaddingValues(top = 8.dp, bottom = 8.dp))
            )

            // Passing isPortrait || isTablet means tablets always get the single-column list, even
            // in landscape; only a landscape phone gets the two-column grid. Item callbacks
            // forward term ids straight to the view model.
            TermsList(
                isPortrait = isPortrait || isTablet,
                termsItems = state.items,
                onItemAgreed = { termsId, agreed -> viewModel.termsItemAgreed(termsId, agreed) },
                onTermsDetailClicked = { termsId -> viewModel.requestedToOpenTermsDetail(termsId) },
            )

            // Worked values: a tablet gets 50.dp, a portrait phone 48.dp, and a landscape phone
            // 38.dp.
            val buttonHeight = if (isTablet) 50.dp else if (isPortrait) 48.dp else 38.dp

            // The orange shadow is added only while the button is enabled, so a disabled button
            // renders flat.
            RoundedButton(onClick = finishedCallback,
                enabled = state.canProceed,
                roundedButtonType = RoundedButtonType.CALLTOACTION,
                text = stringResource(id = R.string.solvedex_start),
                modifier = Modifier
                    .testTag("btn_start")
                    .fillMaxWidth()
                    .height(buttonHeight)
                    .then(if (state.canProceed) Modifier.orangeMediumShadow() else Modifier))
        }

    }
}

/**
 * Switches between the list and grid layouts on isPortrait alone, giving each the same modifier,
 * items and callbacks.
 */
@SuppressLint("ModifierParameter")
@Composable
fun TermsList(
    modifier: Modifier = Modifier,
    isPortrait: Boolean,
    termsItems: List<TermsItemUiState>,
    onItemAgreed: (termsId: Int, agreed: Boolean) -> Unit = { _, _ -> },
    onTermsDetailClicked: (termsId: Int) -> Unit = {}
) {
    if (isPortrait) TermsPortraitList(
        modifier = modifier,
        termsItems = termsItems,
        onItemAgreed = onItemAgreed,
        onTermsDetailClicked = onTermsDetailClicked
    ) else TermsLandscapeList(
        modifier = modifier,
        termsItems = termsItems,
        onItemAgreed = onItemAgreed,
        onTermsDetailClicked = onTermsDetailClicked
    )
}

@Composable
private fun TermsPortraitList(
    modifier: Modifier = Modifier,
    termsItems: List<TermsItemUiState>,
    onItemAgreed: (termsId: Int, agreed: Boolean) -> Unit = { _, _ -> },
    onTermsDetailClicked: (termsId: Int) -> Unit = {}
) {
    // The same list state goes to both the LazyColumn and scrollWithUnderGradient, so both work
    // from one scroll position.
    val state = rememberLazyListState()

    // heightIn caps the list at 250.dp, so longer content scrolls inside it. The 0.dp minimum lets
    // an empty list take no height, and items sit 10.dp apart.
    LazyColumn(
        state = state,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        modifier = modifier
            .heightIn(min = 0.dp, max = 250.dp)
            .scrollWithUnderGradient(state, 38.dp)
    ) {
        // No key is given, so each entry is identified by its position in termsItems.
        items(termsItems) {
            TermsItem(
                terms = it,
                onItemAgreed = onItemAgreed,
                onTermsDetailClicked = onTermsDetailClicked
            )
        }
    }
}

@Composable
private fun TermsLandscapeList(
    modifier: Modifier = Modifier,
    termsItems: List<TermsItemUiState>,
    onItemAgreed: (termsId: Int, agreed: Boolean) -> Unit = { _, _ -> },
    onTermsDetailClicked: (termsId: Int) -> Unit = {}
) {
    // The grid state is shared with scrollWithUnderGradient, just as the list state is in the
    // portrait layout.
    val state = rememberLazyGridState()

    // Two fixed columns 38.dp apart fill row by row; for example, five terms give three rows with
    // one item in the last. Height is capped at 180.dp, beyond which the grid scrolls.
    LazyVerticalGrid(
        state = state,
        columns = GridCells.Fixed(2),
        horizontalArrangement = Arrangement.spacedBy(38.dp),
        modifier = modifier
            .heightIn(min = 0.dp, max = 180.dp)
            .scrollWithUnderGradient(state, 26.dp)
    ) {
        items(termsItems) {
            TermsItem(
                terms = it,
                onItemAgreed = onItemAgreed,
                onTermsDetailClicked = onTermsDetailClicked
            )
        }
    }
}

/**
 * weight(1f) gives the checkbox and title all width the arrow button doesn't need, pushing the
 * arrow to the right edge. Both callbacks are passed terms.id rather than the whole item.
 */
@Composable
fun TermsItem(
    terms: TermsItemUiState,
    onItemAgreed: (termsId: Int, agreed: Boolean) -> Unit = { _, _ -> },
    onTermsDetailClicked: (termsId: Int) -> Unit = {}
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
    ) {
        // Like the agree-all box, this shows terms.isAgreed and reports toggles through
        // onItemAgreed, without changing any state itself.
        Checkbox(
            isOn = terms.isAgreed,
            onCheckedChange = { agreed -> onItemAgreed(terms.id, agreed) },
            modifier = Modifier.weight(1f),
            iconSize = 24.dp,
            style = CheckboxStyle.Borderless,
            activeColor = colorResource(id = DesignR.color.primaryBase)
        ) {
            // One line with an ellipsis keeps a long title from wrapping or squeezing out the
            // arrow button.
            Text(
                text = terms.title,
                style = Typography.small,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        // Only terms with hasContent get the spacer and the arrow; other rows show just the
        // checkbox and offer no way to open a detail.
        if (terms.hasContent) {
            Spacer(modifier = Modifier.width(10.dp))

            ImageButton(
                imagePainter = painterResource(DesignR.drawable.arrow_right),
                onClick = { onTermsDetailClicked(terms.id) },
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = colorResource(id = DesignR.color.backgroundIconWeak)
                ),
                buttonSize = 16.dp,
                imageSize = 16.dp
            )
        }

    }
}

/**
 * The preview canvas is 711 by 336 dp and holds only a transparent surface.
 */
@Preview(widthDp = 711, heightDp = 336)
@Composable
fun TermsView_Preview() {
    Surface(color = Color.Transparent) {
    }
}
