package com.melletia.solvedex.design.buttons

import androidx.compose.ui.graphics.Color

/**
 * [RoundedButton]에 색상을 지정할 때 사용하는 데이터 클래스입니다.
 * @property contentColor 버튼 컨텐츠의 글씨 색상입니다.
 * @property backgroundColor 버튼 컨텐츠의 뒷부분의 색상입니다.
 * @property outlineColor 버튼 테두리의 색상입니다.
 */
data class RoundedButtonColor internal constructor(
    val contentColor: Color,
    val backgroundColor: Color,
    val outlineColor: Color = Color.Transparent,
)
