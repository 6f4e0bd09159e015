package com.solvedex.provisioning.domain.entity

/**
 * 약관 처리 상태를 나타내는 열거형
 */
enum class TermsState {
    MustOpen,    // 약관을 반드시 표시해야 함
    Postponed,   // 약관 표시가 연기됨
    Skip         // 약관 표시를 건너뜀
}
