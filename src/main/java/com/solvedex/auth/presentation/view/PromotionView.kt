/*
 * Renders a promotion-code entry dialog. PromotionViewLayout supplies a centered, fixed-width
 * rounded card, and PromotionView fills it with a title, a code field, an error line and a confirm
 * button. The typed code lives in saveable local state. Loading and the outcome of the last
 * submission come from the view model's uiState flow, which is collected so each new state
 * recomposes the screen. Pressing the button only hands the code to onConfirm, and whatever
 * submits it and updates uiState lies outside these functions.
 */
package com.solvedex.auth.presentation.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.solvedex.auth.R
import com.solvedex.auth.presentation.data.PromotionResponseType
import com.solvedex.auth.presentation.viewmodel.PromotionViewModel
import com.solvedex.core.SolveDexSDK
import com.melletia.solvedex.design.foundation.Typography
import com.melletia.solvedex.design.theme.ColorTheme

/**
 * Centers a 304 dp card across the full width. imePadding on the card lifts it by the keyboard's
 * height so the field and button stay visible while typing. The card color defaults to the shared
 * theme's base background, and the caller's content is drawn inside it.
 */
@Composable
fun PromotionViewLayout(
    theme: ColorTheme = SolveDexSDK.colorTheme,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Surface(
            modifier = Modifier
                .width(304.dp)
                .imePadding(),
            shape = RoundedCornerShape(8.dp),
            color = theme.backgroundBase
        ) {
            content.invoke()
        }
    }
}

@Composable
fun PromotionView(
    theme: ColorTheme = SolveDexSDK.colorTheme,
    viewModel: PromotionViewModel,
    onConfirm: (String) -> Unit = {}
) {
    // collectAsState turns the view model's state flow into Compose state, so a change to
    // responseType or isLoading recomposes the error text and the button's enabled state.
    val uiState by viewModel.uiState.collectAsState()
    // rememberSaveable keeps the typed code across recomposition and configuration changes such as
    // rotation. It starts empty, which keeps the confirm button disabled until something is typed.
    var promotionCode by rememberSaveable { mutableStateOf("") }
    // The controller can be null when no software keyboard is available, which is why hiding it
    // below uses a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current

    Column(
        modifier = Modifier.then(Modifier.padding(top = 20.dp)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 16.dp),
            text = stringResource(id = R.string.promotion_title),
            color = theme.textPrimary,
            style = Typography.medium,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The field accepts any length, and reaching six characters only hides the keyboard.
        // Characters capitalization asks the keyboard for upper-case input, but onValueChange
        // stores the text exactly as entered, so pasted lower case is kept.
        OutlinedTextField(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            value = promotionCode,
            onValueChange = {
                promotionCode = it
                // Hide the keyboard once a full six-character code has been entered
                if (it.length == 6) {
                    keyboardController?.hide()
                }
            },
            textStyle = Typography.xLarge.copy(
                color = theme.textPrimary,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            ),
            placeholder = {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(id = R.string.promotion_placeholder),
                    color = theme.textDisabled,
                    style = Typography.xLarge,
                    textAlign = TextAlign.Center,
                )
            },
            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
            singleLine = true,
            colors = TextFieldDefaults.outlinedTextFieldColors(
                backgroundColor = Color.White,
                focusedBorderColor = theme.backgroundLineBase,
                unfocusedBorderColor = theme.backgroundLineBase,
                cursorColor = theme.textPrimary
            ),
            shape = RoundedCornerShape(6.dp),
        )
        // Maps the last response to a message. Any other response type, including success or no
        // response yet, yields an empty string. Server and network failures reuse strings shared
        // with the account-link and register screens.
        val errorMessage = when (uiState.responseType) {
            PromotionResponseType.NotExistPromotionCode -> stringResource(id = R.string.promotion_invalid)
            PromotionResponseType.ExpiredPromotionCode -> stringResource(id = R.string.promotion_expired)
            PromotionResponseType.ServerError -> stringResource(id = R.string.auth_account_link_failed_server)
            PromotionResponseType.NetworkError -> stringResource(id = R.string.auth_register_check_network_status)
            else -> ""
        }
        // An empty message means there is no error, so the spacer and text are left out entirely
        // rather than reserving space. The button therefore shifts down by the message height when
        // an error appears.
        if (errorMessage.isNotEmpty()) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = errorMessage,
                color = theme.statusError,
                style = Typography.xxSmall,
                textAlign = TextAlign.Center,
            )
        }
        Spacer(modifier = Modifier.height(20.dp))
        // Enabled only when the field holds at least one character and no request is in flight.
        // For example, typing "A" enables it, and isLoading turning true disables it again until
        // loading ends. The testTag lets UI tests find the button.
        Button(
            modifier = Modifier
                .testTag("btn_ok")
                .fillMaxWidth()
                .height(40.dp),
            enabled = promotionCode.isNotEmpty() && !uiState.isLoading,
            elevation = null,
            shape = RoundedCornerShape(0.dp),
            border = BorderStroke(0.dp, Color.Transparent),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = theme.primaryBase,
                contentColor = theme.textOverlayWhite,
                disabledBackgroundColor = theme.backgroundBtnDisabled,
                disabledContentColor = Color.White
            ),
            onClick = {
                onConfirm(promotionCode)
            }
        ) {
            Text(
                text = stringResource(id = R.string.promotion_adding_code),
                style = Typography.medium,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * The 320 by 480 dp canvas leaves room around the 304 dp card.
 */
@Preview(
    showBackground = true,
    widthDp = 320,
    heightDp = 480
)
@Composable
fun PreviewPromotionView() {
    // Nests the view inside the card layout, the same way a screen combines the two.
    PromotionViewLayout {
        PromotionView(
            viewModel = TODO()
        )
    }
}
