package com.solvedex.core.util

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.solvedex.core.SolveDexSDK
import com.melletia.solvedex.design.theme.ColorTheme
import com.melletia.solvedex.design.util.DeviceChecker

@Composable
internal fun SimpleNativePopup(
    title: String,
    body: String,
    okButtonText: String,
    onClickOk: () -> Unit,
    showAlertIcon: Boolean = true,
    colorTheme: ColorTheme = SolveDexSDK.colorTheme,
) {
    // Read once here and passed down so the content can pick its mobile or larger-screen layout.
    val isMobile = DeviceChecker.isMobile()

    // The full-screen surface dims the screen behind the dialog with a black tint at 10 percent
    // alpha.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Black.copy(alpha = 0.1f),
    ) {
        // The empty dismiss handler keeps back presses and outside taps from closing the dialog,
        // so it closes only when onClickOk removes it from composition.
        Dialog(
            onDismissRequest = {
                // back 버튼으로 창이 닫히지 않도록 처리
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            SimpleNativePopupDialogContent(
                isMobile = isMobile,
                colorTheme = colorTheme,
                showAlertIcon = showAlertIcon,
                title = title,
                body = body,
                onClickOk = onClickOk,
                okButtonText = okButtonText,
            )
        }
    }
}

@Composable
private fun SimpleNativePopupForPreview(
    title: String,
    body: String,
    okButtonText: String,
    onClickOk: () -> Unit,
    showAlertIcon: Boolean = true,
) {
    val isMobile = DeviceChecker.isMobile()

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.Black.copy(alpha = 0.1f),
    ) {
        // Unlike the production popup, dismissing here calls onClickOk, so the preview dialog can
        // be closed.
        Dialog(
            onDismissRequest = {
                onClickOk()
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
            ),
        ) {
            SimpleNativePopupForPreviewDialogContent(
                isMobile = isMobile,
                showAlertIcon = showAlertIcon,
                title = title,
                body = body,
                onClickOk = onClickOk,
                okButtonText = okButtonText,
            )
        }
    }
}

@Preview
@Composable
fun PreviewSimpleNativePopup() {
    // An empty title with no alert icon previews the body-only layout.
    SimpleNativePopupForPreview(
        title = "",
        body = "선택한 계정으로 게임을 재시작합니다.",
        okButtonText = "확인",
        onClickOk = { },
        showAlertIcon = false,
    )
}
