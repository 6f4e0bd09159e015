/*
 * Draws a fixed-size outlined button that shows one painter as an icon, picking its shape and
 * border from an ImageButtonOutline value, plus a preview that stacks four variants. ImageButton
 * turns the outline option into a shape and a border color, then hands them, the caller's colors
 * and zero content padding to Material's OutlinedButton. The icon's tint and disabled look come
 * from the ButtonColors passed in.
 */
package com.melletia.solvedex.design.buttons

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melletia.solvedex.design.R
import com.melletia.solvedex.design.buttons.common.iconSize

/**
 * 이미지를 가진 단순한 버튼
 * 이미지 테마를 지정하고 버튼의 모든 부분에 적용하고 싶다면
 * 이 버튼을 이용하는 것이 개발자의 중복 코드 입력에 도움이 된다.
 */
@Composable
fun ImageButton(
    imagePainter: Painter,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.outlinedButtonColors(),
    outline: ImageButtonOutline = ImageButtonOutline.NONE,
    buttonSize: Dp = 40.dp,
    imageSize: Dp = iconSize,
    enabled: Boolean = true
) {
    // NONE and CIRCLE both give CircleShape, and only SQUARE uses the radiusSmall corner radius,
    // so NONE differs from CIRCLE only by its border color.
    val shape = when (outline) {
        ImageButtonOutline.NONE -> CircleShape
        ImageButtonOutline.SQUARE -> RoundedCornerShape(dimensionResource(id = R.dimen.radiusSmall))
        ImageButtonOutline.CIRCLE -> CircleShape
    }
    // A hairline border is always drawn, but NONE makes it transparent; CIRCLE and SQUARE share
    // the backgroundLineWeak color.
    val borderColor = when (outline) {
        ImageButtonOutline.NONE -> Color.Transparent
        else -> colorResource(id = R.color.backgroundLineWeak)
    }

    // buttonSize is appended after the caller's modifier, so a size the caller set earlier in that
    // chain takes precedence. Zero padding gives the icon the whole button area.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.size(buttonSize),
        enabled = enabled,
        shape = shape,
        border = BorderStroke(Dp.Hairline, borderColor),
        colors = colors,
        contentPadding = PaddingValues(0.dp)
    ) {
        // Icon tints with the content color the button provides from colors, so disabled buttons
        // dim the image too. A null description leaves the icon without an accessibility label.
        Icon(
            painter = imagePainter,
            contentDescription = null,
            Modifier
                .size(imageSize)
        )
    }
}

/**
 * Renders the NONE, CIRCLE, SQUARE and disabled cases on a white 480x800 dp canvas for visual
 * checking.
 */
@Preview
@Composable
fun PreviewImageButton() {
    Box(
        modifier = Modifier
            .background(Color.White)
            .width(480.dp)
            .height(800.dp), contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val margin = 10.dp

            Spacer(modifier = Modifier.height(margin))

            ImageButton(
                imagePainter = painterResource(R.drawable.arrow_left),
                onClick = { },
                outline = ImageButtonOutline.NONE
            )

            Spacer(modifier = Modifier.height(margin))

            ImageButton(
                imagePainter = painterResource(R.drawable.arrow_left),
                onClick = { },
                outline = ImageButtonOutline.CIRCLE
            )

            Spacer(modifier = Modifier.height(margin))

            // The 70dp image exceeds the 40dp button, so the button's size limits how large the
            // icon can draw.
            ImageButton(
                imagePainter = painterResource(R.drawable.arrow_left),
                onClick = { },
                outline = ImageButtonOutline.SQUARE,
                buttonSize = 40.dp,
                imageSize = 70.dp
            )

            Spacer(modifier = Modifier.height(margin))

            // With enabled false, clicks are ignored and the default disabled outlined colors
            // apply.
            ImageButton(
                imagePainter = painterResource(R.drawable.arrow_left),
                onClick = { },
                outline = ImageButtonOutline.NONE,
                enabled = false
            )

            Spacer(modifier = Modifier.height(margin))
        }

    }
}
