package com.melletia.solvedex.design.progress

/**
 * Picks which LinearProgressIndicator overload ProgressBar uses.
 */
enum class ProgressState {
    /**
     * 진행률을 알 수 없는 상태
     */
    INDETERMINATE,

    /**
     * 진행률이 표시되는 상태
     */
    DETERMINATE,
}
