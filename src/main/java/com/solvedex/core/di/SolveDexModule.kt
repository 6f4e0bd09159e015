package com.solvedex.core.di

import org.koin.core.module.Module

/**
 * Each SolveDex module supplies real bindings and a mocked set that can be loaded in their place.
 */
interface SolveDexModule {
    val module: Module
    val mocked: Module
}
