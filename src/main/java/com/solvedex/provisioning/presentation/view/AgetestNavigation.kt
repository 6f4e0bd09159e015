/*
 * Builds an animated two-screen age test inside a navigation host. The age check screen runs the
 * supplied test on the entered age. A pass hands the age to onFinished; a fail pushes the warning
 * screen, whose back action pops back to the check. Both destinations share the same four
 * horizontal slides, each lasting 500 ms.
 */
package com.solvedex.provisioning.presentation.view

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.composable

/**
 * On forward navigation the new screen starts one full width to the right and slides in.
 */
@OptIn(ExperimentalAnimationApi::class)
val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideInHorizontally(
        initialOffsetX = { it },
        animationSpec = tween(500),
    )
}

/**
 * The outgoing screen slides one full width to the left, so a forward step reads as a leftward
 * push.
 */
@OptIn(ExperimentalAnimationApi::class)
val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutHorizontally(
        targetOffsetX = { -it },
        animationSpec = tween(500),
    )
}

/**
 * On pop, the revealed screen returns from the left, mirroring exitTransition.
 */
@OptIn(ExperimentalAnimationApi::class)
val popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
    slideInHorizontally(
        initialOffsetX = { -it },
        animationSpec = tween(500),
    )
}

/**
 * The popped screen leaves to the right, reversing enterTransition.
 */
@OptIn(ExperimentalAnimationApi::class)
val popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
    slideOutHorizontally(
        targetOffsetX = { it },
        animationSpec = tween(500),
    )
}

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun AgetestNavigation(
    navController: NavHostController,
    minAge: Int,
    passedTest: (Int) -> Boolean,
    showBackButtonAlert: () -> Unit,
    onFinished: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The age check is the start destination, so the warning screen can only be reached by
    // navigating from it.
    AnimatedNavHost(
        navController = navController,
        startDestination = AgetestScreen.AgeCheck.route,
        modifier = modifier,
    ) {
        composable(
            route = AgetestScreen.AgeCheck.route,
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition,
        ) {
            // Replaces system back on this destination only; the warning screen keeps default back
            // handling, which pops to the check.
            BackHandler(onBack = showBackButtonAlert)
            AgeCheck(
                onAgeCheck = { age ->
                    if (passedTest(age)) {
                        onFinished(age)
                    } else {
                        // A failed age adds Warning on top of the check, so popping it returns to
                        // the age check.
                        navController.navigate(AgetestScreen.Warning.route)
                    }
                },
            )
        }

        composable(
            route = AgetestScreen.Warning.route,
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition,
        ) {
            // Here minAge reaches only Warning; the pass decision at the check comes from
            // passedTest alone.
            Warning(
                minAge = minAge,
                backToCheck = { navController.popBackStack() },
            )
        }

    }
}
