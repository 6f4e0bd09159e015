/*
 * Builds an age-entry dialog in Jetpack Compose. AgetestLayout wraps any content in a fixed-width
 * rounded surface. AgeCheck lets the user pick a whole age from 0 to 100 with minus and plus
 * buttons or a slider, then reports it on confirm. Warning shows a retry message for a minimum age
 * and a button to go back. The two screens share no state: the caller decides which one to show,
 * as the preview does by toggling one boolean, and the chosen age leaves AgeCheck only through its
 * onAgeCheck callback.
 */
package com.solvedex.provisioning.presentation.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.melletia.solvedex.design.buttons.ImageButton
import com.melletia.solvedex.design.buttons.RoundedButton
import com.melletia.solvedex.design.buttons.RoundedButtonType
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.foundation.orangeMediumShadow
import com.melletia.solvedex.design.input.Slider
import com.solvedex.provisioning.R
import com.melletia.solvedex.design.R as DesignR

@Composable
fun AgetestLayout(
    content: @Composable () -> Unit
) {
    // The width is fixed at 312dp whatever the content, and the corners are rounded to 16dp.
    Surface(modifier = Modifier.width(312.dp), shape = RoundedCornerShape(16.dp), color = colorResource(id = DesignR.color.backgroundBase), content = content)
}

@Composable
fun AgeCheck(onAgeCheck: (age: Int) -> Unit = {}) {
    // The age is held as a Float so the slider can write to it directly, and rememberSaveable
    // keeps it across configuration changes. The shown and reported values are truncated with
    // toInt, so a slider position of 42.7 displays and confirms as 42.
    var selectedAge: Float by rememberSaveable {
        mutableStateOf(0f)
    }
    val buttonColors = ButtonDefaults.outlinedButtonColors(
        contentColor = colorResource(id = DesignR.color.textTertiary),
        disabledContentColor = colorResource(id = DesignR.color.textDisabled)
    )
    Column(
        modifier = Modifier.padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.solvedex_agecheck_title),
            fontWeight = FontWeight.Medium,
            style = Typography.medium,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Enabling compares the truncated value, so at 0.5 the minus button is already
            // disabled even though its guard would allow a step.
            ImageButton(
                imagePainter = painterResource(id = DesignR.drawable.minus),
                onClick = {
                    if (selectedAge > 0f) {
                        selectedAge -= 1
                    }
                },
                modifier = Modifier.testTag("btn_minus"),
                colors = buttonColors,
                buttonSize = 40.dp,
                enabled = selectedAge.toInt() != 0
            )
            Text(
                text = selectedAge.toInt().toString(),
                fontWeight = FontWeight.Medium,
                style = Typography.xxxLarge,
                textAlign = TextAlign.Center
            )

            // Each press adds one to the current float, so 42.7 becomes 43.7 and displays as 43.
            ImageButton(
                imagePainter = painterResource(id = DesignR.drawable.plus),
                onClick = {
                    if (selectedAge < 100f) {
                        selectedAge += 1
                    }
                },
                modifier = Modifier.testTag("btn_plus"),
                colors = buttonColors,
                buttonSize = 40.dp,
                enabled = selectedAge.toInt() != 100
            )
        }
        // The slider writes its continuous value straight into selectedAge, and its range matches
        // the 0 to 100 limits the buttons use.
        Slider(
            value = selectedAge,
            valueRange = 0f..100f,
            modifier = Modifier.testTag("btn_ctrl"),
            onValueChange = {
                selectedAge = it
            }
        )
        // Confirm passes only the truncated integer. Comparing it with a minimum age is left to
        // the caller.
        RoundedButton(
            text = stringResource(id = R.string.solvedex_confirm),
            onClick = {
                onAgeCheck(selectedAge.toInt())
            },
            modifier = Modifier
                .testTag("btn_ok")
                .fillMaxWidth()
                .orangeMediumShadow(),
            roundedButtonType = RoundedButtonType.CALLTOACTION,
            contentPadding = PaddingValues(vertical = 13.dp)
        )
    }
}

@Composable
fun Warning(minAge: Int, backToCheck: () -> Unit) {
    // The "{0}" placeholder in the title resource is replaced with minAge, and the description
    // follows after a blank line. With minAge 13, every "{0}" becomes "13".
    val warning = stringResource(id = R.string.solvedex_agecheck_retry_title).replace("{0}", minAge.toString()) + "\n\n" + stringResource(id = R.string.solvedex_agecheck_retry_desc)

    Column(
        modifier = Modifier.padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = buildAnnotatedString {
                // Each digit character gets its own span in the primary color, so every number in
                // the text is highlighted, including any in the description. For "13", the two
                // characters are styled separately but read as one number.
                warning.toCharArray().forEach { c ->
                    if (c.isDigit()) {
                        withStyle(SpanStyle(color = colorResource(id = DesignR.color.primaryBase))) {
                            append(c)
                        }
                    } else {
                        append(c)
                    }
                }
            },
            color = colorResource(id = DesignR.color.textPrimary),
            style = Typography.medium,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(20.dp))
        // Retry only calls backToCheck. Switching back to the age check is the caller's job.
        RoundedButton(
            text = stringResource(R.string.solvedex_reenter),
            onClick = { backToCheck() },
            modifier = Modifier
                .testTag("btn_retry")
                .fillMaxWidth()
                .orangeMediumShadow(),
            roundedButtonType = RoundedButtonType.CALLTOACTION,
            contentPadding = PaddingValues(vertical = 13.dp)
        )
    }
}

@Preview(showBackground = true)
@Composable
fun Check_Preview() {

    // agetest picks the screen. It starts false, so Warning shows first with a minimum of 13.
    // Retry flips it to AgeCheck, and confirming there flips it back whatever age was entered.
    var agetest by remember {
        mutableStateOf(false)
    }

    AgetestLayout {
        if(agetest) {
            AgeCheck() {
                agetest = false
            }
        } else {
            Warning(13) {
                agetest = true
            }
        }

    }

}
