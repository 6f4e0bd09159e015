/*
 * Draws a rounded card with a tinted check icon, a main message and optional bulleted sub-lines.
 * Toast asks getWidthMargin for a side inset, pads a full-width outer box with it, and places the
 * card inside, capped at 376dp wide. PreviewToast renders one toast without sub-lines and one with
 * them.
 */
package com.melletia.solvedex.design.toast

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.melletia.solvedex.design.R
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.util.DeviceChecker

@Composable
fun Toast(text: String, modifier: Modifier = Modifier, subTexts: Array<String>? = null) {
    // The margin is applied to both sides, so on a 360dp-wide portrait phone the card gets at most
    // 320dp.
    val widthMargin = getWidthMargin()
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = widthMargin, end = widthMargin)
    ) {
        // The background is set before the padding, so the 16dp padding falls inside the coloured
        // rounded shape. widthIn lets the card shrink to its content and stops it at 376dp. The
        // outer Box uses its default top-start alignment, so a narrower card sits at the start
        // edge.
        Box(
            modifier = Modifier
                .background(colorResource(id = R.color.backgroundActive), RoundedCornerShape(32.dp))
                .widthIn(min = 0.dp, max = 376.dp)
                .padding(16.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The tint replaces the drawable's own colours with the status colour.
                Icon(painter = painterResource(id = R.drawable.checkbg), contentDescription = "", tint = colorResource(id = R.color.statusBest))
                Spacer(modifier=Modifier.width(16.dp))
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(
                        text = text,
                        Modifier,
                        color = colorResource(id = R.color.textOverlayWhite),
                        style = Typography.small,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Left
                    )
                    // A null array skips both the spacer and the bullets. An empty array still
                    // adds the 9.5dp gap but shows no lines.
                    if (subTexts != null) {
                        Spacer(modifier=Modifier.height(9.5.dp))
                        // The loop variable shadows the text parameter, so inside the loop text is
                        // the current sub-line. Each sub-line becomes its own Text, prefixed by a
                        // bullet and four spaces.
                        for (text in subTexts) {
                            Text(
                                text = "•    $text",
                                Modifier,
                                color = colorResource(id = R.color.textOverlayWhite),
                                style = Typography.xSmall,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Left
                            )
                        }
                    }
                }
            }
        }
    }
}

// Side margin only on mobile devices held in portrait orientation
@Composable
private fun getWidthMargin(): Dp {
    // Both checks must hold, so a phone in landscape or a non-mobile device gets 0dp.
    if (DeviceChecker.isMobile() && DeviceChecker.isPortrait()) return 20.dp
    return 0.dp
}

@Preview
@Composable
fun PreviewToast() {
    Box(modifier = Modifier
        .background(Color.White)
        .fillMaxSize(), contentAlignment = Alignment.Center) {
        // The 100dp spacer keeps the two previews visibly apart.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Toast("[2022-02-09] 야간 광고성 푸시 수신에 동의하셨습니다.")
            Spacer(modifier = Modifier.height(100.dp))
            Toast(
                "[2022-02-09] 광고성 푸시 수신에 동의하셨습니다.",
                subTexts = arrayOf("추가 설명이 있는 경우", "추가 설명이 있는 경우")
            )
        }
    }
}
