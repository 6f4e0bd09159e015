package com.solvedex.auth.presentation.view

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.solvedex.auth.domain.observer.GateStateObserver
import com.solvedex.auth.manager.AuthManager
import com.solvedex.auth.presentation.data.GateLayoutState
import com.solvedex.auth.presentation.observer.GateBackKeyObserver
import com.solvedex.auth.presentation.viewmodel.GateViewModel
import com.solvedex.core.SolveDexSDK
import com.solvedex.core.di.SolveDexKoinComponent
import kotlinx.coroutines.launch
import org.koin.core.component.inject

/**
 * Hosts the login gate; back goes to the view model, and the first gate state closes the gate
 * after it has been reported. The view model is a single: a closed gate leaves it at None, so the
 * next opening starts again from initiate() (a new one has run it in init).
 */
class GateActivity : ComponentActivity(), SolveDexKoinComponent {
    private val viewModel: GateViewModel by inject()
    private val gateBackKeyObserver: GateBackKeyObserver by inject()
    private val gateStateObserver: GateStateObserver by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only an idle view model is started. A new one has already run initiate(), and one left
        // at None by a finished gate needs it again. A recreated activity keeps its progress.
        if (viewModel.layoutState.value == GateLayoutState.None) viewModel.initiate()
        lifecycleScope.launch {
            // The state is reported before finish(), so the delegate hears it as the gate closes.
            gateStateObserver.flow.collect {
                AuthManager.reportGateState(it)
                finish()
            }
        }
        setContent {
            GateNavigation(viewModel)
            // Back does not close the gate here. The view model decides through the back key
            // observer.
            BackHandler { lifecycleScope.launch { gateBackKeyObserver.flow.emit(Unit) } }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only on a real close. A rotation or other recreation keeps the gate's state.
        if (isFinishing) viewModel.layoutState.value = GateLayoutState.None
    }

    override fun attachBaseContext(newBase: Context?) {
        // newBase is ignored in favour of the SDK's locale context, so the gate uses the SDK's
        // language.
        super.attachBaseContext(SolveDexSDK.getLocaleUpdatedContext())
    }
}
