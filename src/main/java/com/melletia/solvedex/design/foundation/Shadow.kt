/*
 * Draws soft drop shadows behind Compose elements by painting one blurred round rectangle onto the
 * canvas. detailShadow does all the drawing, turning color, alpha, spread, blur and offsets into
 * pixel bounds. The eight presets read a shared shadow color resource and the radiusSmall
 * dimension, and pass fixed values into it. PreviewButton shows one button per preset.
 */
package com.melletia.solvedex.design.foundation

import android.graphics.BlurMaskFilter
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melletia.solvedex.design.R

/**
 * The shadow is drawn before the element's content and is sized from the element's draw size, so
 * an opaque background hides all of the shadow except what spread, offset and blur push past its
 * edges. Spread is a plain Float read as dp.
 */
fun Modifier.detailShadow(
    color: Color = Color.Black,
    alpha: Float = 1f,
    cornersRadius: Dp = 0.dp,
    shadowBlurRadius: Dp = 0.dp,
    spread: Float = 5f,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
) = this.drawBehind {
    // Below Android P the lambda returns before drawing, so no shadow appears there.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        return@drawBehind
    }

    // copy replaces the color's own alpha instead of multiplying it, so a half-transparent color
    // with alpha 0.2f is drawn at 0.2, not 0.1.
    val shadowColor = color.copy(alpha = alpha).toArgb()

    val output = drawContext.canvas
    // A fresh Paint on every draw pass means a mask filter from an earlier pass never carries over
    // when the blur is 0.dp.
    val paint = Paint()
    val frameworkPaint = paint.asFrameworkPaint()

    // Spread widens only the left and right edges, while top and bottom just move by offsetY. At
    // density 2, with a 100px wide element, spread 5f and offsetX 2dp, spreadPixel is 10, left is
    // -10 + 4 = -6 and right is 100 + 10 + 4 = 114.
    val spreadPixel = spread.dp.toPx()
    val leftPixel = (0f - spreadPixel) + offsetX.toPx()
    val topPixel = (0f + offsetY.toPx())
    val rightPixel = (this.size.width + spreadPixel) + offsetX.toPx()
    val bottomPixel = (this.size.height + offsetY.toPx())

    // 설정한 blur 효과가 있을 때 실행하는 코드 입니다.
    if (shadowBlurRadius != 0.dp) {

        // With a 0.dp blur no filter is set and the rect keeps hard edges.
        frameworkPaint.maskFilter = BlurMaskFilter(
            shadowBlurRadius.toPx(),
            BlurMaskFilter.Blur.NORMAL,
        )
    }

    frameworkPaint.color = shadowColor
    // Both radii take cornersRadius, so the corners are circular; when this differs from the
    // element's own shape, the shadow's corners show around the element's corners.
    output.drawRoundRect(
        left = leftPixel,
        top = topPixel,
        right = rightPixel,
        bottom = bottomPixel,
        radiusX = cornersRadius.toPx(),
        radiusY = cornersRadius.toPx(),
        paint = paint,
    )
}

/**
 * Composable because the color and the default radius are read from resources during composition.
 * Spread is left at the default 5f, so this shadow is also 5dp wider on each side.
 */
@Composable
fun Modifier.grayLargeShadow(
    radius: Dp = dimensionResource(id = R.dimen.radiusSmall),
) = this.then(
    detailShadow(
        color = colorResource(id = R.color.shadowGray),
        alpha = 0.2f,
        // 흐림 비율 설정
        shadowBlurRadius = 30.dp,
        // y 측 중심 좌표 설정
        offsetY = 7.dp,
        // 둥근 모서리 설정
        cornersRadius = radius,
    )
)

/**
 * Lighter than the large preset, with a tighter blur but a larger downward shift, and it keeps the
 * default 5dp side spread.
 */
@Composable
fun Modifier.grayMediumShadow(
    radius: Dp = dimensionResource(id = R.dimen.radiusSmall),
) = this.then(
    detailShadow(
        color = colorResource(id = R.color.shadowGray),
        alpha = 0.12f,
        // 흐림 비율 설정
        shadowBlurRadius = 20.dp,
        // y 측 중심 좌표 설정
        offsetY = 8.dp,
        // 둥근 모서리 설정
        cornersRadius = radius,
    )
)

/**
 * The 1dp spread with equal right and down offsets makes the shadow lean toward the bottom right.
 */
@Composable
fun Modifier.graySmallShadow(
    radius: Dp = dimensionResource(id = R.dimen.radiusSmall),
) = this.then(
    detailShadow(
        color = colorResource(id = R.color.shadowGray),
        alpha = 0.1f,
        // 흐림 비율 설정
        shadowBlurRadius = 8.dp,
        // 그려질 영역 크기 설정
        spread = 1f,
        // x 축 중심 좌표 설정
        offsetX = 2.dp,
        // y 측 중심 좌표 설정
        offsetY = 2.dp,
        // 둥근 모서리 설정
        cornersRadius = radius,
    )
)

/**
 * Spread 0 keeps the rect at the element's exact width, so the 1dp blur and 1dp downward shift
 * leave a thin line under the bottom edge.
 */
@Composable
fun Modifier.grayXSmallShadow(
    radius: Dp = dimensionResource(id = R.dimen.radiusSmall),
) = this.then(
    detailShadow(
        color = colorResource(id = R.color.shadowGray),
        alpha = 0.2f,
        // 흐림 비율 설정
        shadowBlurRadius = 1.dp,
        // 그려질 영역 크기 설정
        spread = 0f,
        // y 측 중심 좌표 설정
        offsetY = 1.dp,
        // 둥근 모서리 설정
        cornersRadius = radius,
    )
)

/**
 * The same geometry as grayLargeShadow, with a stronger alpha.
 */
@Composable
fun Modifier.orangeLargeShadow(
    radius: Dp = dimensionResource(id = R.dimen.radiusSmall),
) = this.then(
    detailShadow(
        color = colorResource(id = R.color.shadowOrange),
        alpha = 0.3f,
        // 흐림 비율 설정
        shadowBlurRadius = 30.dp,
        // y 측 중심 좌표 설정
        offsetY = 7.dp,
        // 둥근 모서리 설정
        cornersRadius = radius,
    )
)

/**
 * The same geometry as grayMediumShadow, at 0.15 alpha instead of 0.12.
 */
@Composable
fun Modifier.orangeMediumShadow(
    radius: Dp = dimensionResource(id = R.dimen.radiusSmall),
) = this.then(
    detailShadow(
        color = colorResource(id = R.color.shadowOrange),
        alpha = 0.15f,
        // 흐림 비율 설정
        shadowBlurRadius = 20.dp,
        // y 측 중심 좌표 설정
        offsetY = 8.dp,
        // 둥근 모서리 설정
        cornersRadius = radius,
    )
)

/**
 * Unlike graySmallShadow, this sets no offsetX, so the shadow moves only downward.
 */
@Composable
fun Modifier.orangeSmallShadow(
    radius: Dp = dimensionResource(id = R.dimen.radiusSmall),
) = this.then(
    detailShadow(
        color = colorResource(id = R.color.shadowOrange),
        alpha = 0.1f,
        // 흐림 비율 설정
        shadowBlurRadius = 8.dp,
        // 그려질 영역 크기 설정
        spread = 1f,
        // y 측 중심 좌표 설정
        offsetY = 2.dp,
        // 둥근 모서리 설정
        cornersRadius = radius,
    )
)

/**
 * The same values as grayXSmallShadow; only the color resource differs.
 */
@Composable
fun Modifier.orangeXSmallShadow(
    radius: Dp = dimensionResource(id = R.dimen.radiusSmall),
) = this.then(
    detailShadow(
        color = colorResource(id = R.color.shadowOrange),
        alpha = 0.2f,
        // 흐림 비율 설정
        shadowBlurRadius = 1.dp,
        // 그려질 영역 크기 설정
        spread = 0f,
        // y 측 중심 좌표 설정
        offsetY = 1.dp,
        // 둥근 모서리 설정
        cornersRadius = radius,
    )
)

/**
 * Gray presets fill the left column and orange presets the right, on a white background where the
 * faint shadows stay visible.
 */
@PreviewSingles
@Composable
fun PreviewButton() {
    Box(
        modifier = Modifier
            .background(Color.White)
            .width(480.dp)
            .height(800.dp),
        contentAlignment = Alignment.Center,
    ) {
        Row {
            Column {
                // elevation = null stops Material from drawing its own elevation shadow, so only
                // the custom shadow shows. The shadow modifier follows width, so it is sized to
                // the 130dp button.
                Button(
                    modifier = Modifier
                        .width(130.dp)
                        .grayLargeShadow(),
                    onClick = {},
                    elevation = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = Color.Black,
                    )
                ) {
                    Text("버튼")
                }
                Spacer(Modifier.height(50.dp))
                Button(
                    modifier = Modifier
                        .width(130.dp)
                        .grayMediumShadow(),
                    onClick = {},
                    elevation = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = Color.Black,
                    )
                ) {
                    Text("버튼")
                }
                Spacer(Modifier.height(50.dp))
                Button(
                    modifier = Modifier
                        .width(130.dp)
                        .height(50.dp)
                        .graySmallShadow(),
                    onClick = {},
                    elevation = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = Color.Black,
                    )
                ) {
                    Text("버튼")
                }
                Spacer(Modifier.height(50.dp))
                // The shape uses the same radiusSmall corners the shadow takes by default, so the
                // thin shadow line follows the button's rounded corners.
                Button(
                    modifier = Modifier
                        .width(130.dp)
                        .height(50.dp)
                        .grayXSmallShadow(),
                    onClick = {},
                    elevation = null,
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.radiusSmall)),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = Color.Black,
                    )
                ) {
                    Text("버튼")
                }
            }

            Spacer(Modifier.width(50.dp))

            Column {
                Button(
                    modifier = Modifier
                        .width(150.dp)
                        .orangeLargeShadow(),
                    onClick = {},
                    elevation = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = Color.Black,
                    )
                ) {
                    Text("버튼")
                }
                Spacer(Modifier.height(50.dp))
                Button(
                    modifier = Modifier
                        .width(150.dp)
                        .orangeMediumShadow(),
                    onClick = {},
                    elevation = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = Color.Black,
                    )
                ) {
                    Text("버튼")
                }
                Spacer(Modifier.height(50.dp))
                Button(
                    modifier = Modifier
                        .width(150.dp)
                        .height(50.dp)
                        .orangeSmallShadow(),
                    onClick = {},
                    elevation = null,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = Color.Black,
                    )
                ) {
                    Text("버튼")
                }
                Spacer(Modifier.height(50.dp))
                // This button is 80dp tall, against 50dp for its gray counterpart, while its
                // shadow keeps the same 1dp blur and offset.
                Button(
                    modifier = Modifier
                        .width(150.dp)
                        .height(80.dp)
                        .orangeXSmallShadow(),
                    onClick = {},
                    elevation = null,
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.radiusSmall)),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color.White,
                        contentColor = Color.Black,
                    )
                ) {
                    Text("버튼")
                }
            }
        }
    }
}
