package com.solvedex.core.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

/**
 * SolveDex 내부에서 [SolveDexKoinContext]의 [Koin] 으로 의존성을 inject할 수 있도록 도와주는 인터페이스
 */
internal interface SolveDexKoinComponent : KoinComponent {

    /**
     * Koin 인스턴스 getter
     */
    override fun getKoin(): Koin {
        // Throws if koinApp has not been assigned before the first injection.
        return SolveDexKoinContext.koinApp!!.koin
    }
}
