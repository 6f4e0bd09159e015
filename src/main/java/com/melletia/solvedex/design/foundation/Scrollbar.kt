/*
 * Draws a white fade over the bottom edge of a lazy list or lazy grid while more items lie below
 * the viewport, with one overload for each state type and a preview of the list version. Each
 * overload reads the state's layout info during composition to pick a target opacity and animates
 * toward it. The draw modifier reads the animated value, so the fade eases in and out as scrolling
 * reaches or leaves the end.
 */
package com.melletia.solvedex.design.foundation

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradientShader
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The target opacity is 1 while the visible count plus the first visible index is below the total.
 * With 10 items, first visible 3 and 5 visible, 8 < 10, so the fade shows; with first visible 5,
 * the sum is 10, so it fades out over 600 ms. An empty list gives 0 < 0, so no fade.
 */
@Composable
fun Modifier.scrollWithUnderGradient(state: LazyListState, gradientHeight: Dp): Modifier {
    // Show the bottom fade only while more items remain below the visible ones
    val bottomFadeOpacity by animateFloatAsState(
        if (state.layoutInfo.visibleItemsInfo.size + (state.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0) < state.layoutInfo.totalItemsCount) 1.0f else 0.0f,
        animationSpec = tween(600)
    )

    return drawWithContent {
        // The content is drawn first so the gradient rectangle sits on top of the items.
        drawContent()

        drawIntoCanvas {
            it.drawRect(
                left = 0.0f,
                top = size.height - gradientHeight.toPx(),
                right = size.width,
                bottom = size.height,
                paint = Paint().apply {
                    asFrameworkPaint().apply {
                        // The gradient spans the full height, not just the rectangle, with stops
                        // at 0.8 and 1.0. At 200 dp high with a 60 dp rectangle, the fade starts
                        // at 160 dp and reaches white at 200 dp.
                        shader = LinearGradientShader(
                            colors = listOf(Color.Transparent, Color.White.copy(alpha = bottomFadeOpacity)),
                            from = Offset(0.0f, 0.0f),
                            to = Offset(0.0f, size.height),
                            colorStops = listOf(0.8f, 1.0f)

                        )
                    }
                }
            )
        }
    }
}

/**
 * This overload uses the same opacity rule and drawing as the list version, applied to a lazy
 * grid's layout info.
 */
@Composable
fun Modifier.scrollWithUnderGradient(state: LazyGridState, gradientHeight: Dp): Modifier {
    // Show the bottom fade only while more items remain below the visible ones
    val bottomFadeOpacity by animateFloatAsState(
        if (state.layoutInfo.visibleItemsInfo.size + (state.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0) < state.layoutInfo.totalItemsCount) 1.0f else 0.0f,
        animationSpec = tween(600)
    )

    return drawWithContent {
        drawContent()

        drawIntoCanvas {
            it.drawRect(
                left = 0.0f,
                top = size.height - gradientHeight.toPx(),
                right = size.width,
                bottom = size.height,
                paint = Paint().apply {
                    asFrameworkPaint().apply {
                        shader = LinearGradientShader(
                            colors = listOf(Color.Transparent, Color.White.copy(alpha = bottomFadeOpacity)),
                            from = Offset(0.0f, 0.0f),
                            to = Offset(0.0f, size.height),
                            colorStops = listOf(0.8f, 1.0f)
                        )
                    }
                }
            )
        }
    }
}

@Preview
@Composable
fun Scrollbar_Preview() {
    val scrollState = rememberLazyListState()
    Surface(color = Color.White) {
        // Ten 20 dp rows with 10 dp gaps make 290 dp of content in a 200 dp box, so the list
        // scrolls and the fade shows until the last row is in view.
        LazyColumn(
            modifier = Modifier
                .height(200.dp)
                .width(400.dp)
                .scrollWithUnderGradient(state = scrollState, gradientHeight = 60.dp),
            state = scrollState,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            items(10) {
                Text(text = "Scrollbar Item $it", Modifier.height(20.dp))
            }
        }
    }
}
