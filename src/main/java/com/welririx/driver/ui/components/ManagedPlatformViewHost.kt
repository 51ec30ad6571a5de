/*
 * Keeps one Android View alive across recompositions, ties it to the host lifecycle and rebuilds
 * it after it is detached from its window or stopped. rememberManagedPlatformView builds the view
 * through the factory, keyed by a generation counter, and listens for attach and lifecycle events.
 * Those events record a pending recreation reason. Once the lifecycle is resumed, a LaunchedEffect
 * bumps the generation, so remember builds a fresh view and the DisposableEffect pauses and
 * destroys the old one. ManagedPlatformViewHost puts the handle's current view into a FrameLayout.
 */
package com.welririx.driver.ui.components

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun <T : View> rememberManagedPlatformView(
    key: Any = Unit,
    label: String,
    logTag: String,
    factory: (Context) -> T?,
    onResume: (T) -> Unit = {},
    onPause: (T) -> Unit = {},
    onDestroy: (T) -> Unit = {},
    recreateOnDetach: Boolean = true,
    recreateOnStop: Boolean = true
): ManagedPlatformViewHandle<T>? {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    // The generation counter and the pending reason both start over whenever key changes.
    val generation = remember(key) { mutableIntStateOf(0) }
    val lifecycleState = remember(
        key,
        lifecycle
    ) { mutableStateOf(lifecycle.currentState) }
    val pendingRecreationReason = remember(key) { mutableStateOf<String?>(null) }

    // Marks the view for recreation; the actual rebuild happens once the lifecycle is resumed.
    fun scheduleRecreation(reason: String) {
        // Repeating the same reason neither logs nor rewrites state, but a different reason
        // overwrites the pending one.
        if (pendingRecreationReason.value == reason) return
        pendingRecreationReason.value = reason
        Log.w(
            logTag,
            "schedule_recreate label=$label reason=$reason generation=${generation.intValue} " +
                "lifecycle=${lifecycleState.value}"
        )
    }

    // A new generation forces the factory to build a fresh view.
    val view = remember(context, key, generation.intValue) {
        // A null from the factory makes the function return null before any effect is registered,
        // so no callbacks run for this composition.
        factory(context)
    } ?: return null
    // The detach listener captures this value to ignore views already replaced: a view built at
    // generation 2 that detaches after the bump to 3 schedules nothing.
    val activeGeneration = generation.intValue

    // Keying on lifecycleState lets a reason recorded while stopped wait; once ON_RESUME sets the
    // state to RESUMED, this effect relaunches and performs the rebuild.
    LaunchedEffect(
        key,
        pendingRecreationReason.value,
        lifecycleState.value
    ) {
        val reason = pendingRecreationReason.value ?: return@LaunchedEffect
        if (!lifecycleState.value.isAtLeast(Lifecycle.State.RESUMED)) return@LaunchedEffect
        Log.w(
            logTag,
            "recreate_now label=$label reason=$reason generation=${generation.intValue} " +
                "lifecycle=${lifecycleState.value}"
        )
        pendingRecreationReason.value = null
        generation.intValue += 1
    }

    DisposableEffect(lifecycle, view) {
        var destroyed = false
        // Set during onDispose so the detach that disposal itself causes is not taken as a reason
        // to recreate.
        var disposing = false
        fun resumeViewLifecycle() {
            // A view about to be replaced is not resumed.
            if (pendingRecreationReason.value != null) return
            onResume(view)
        }

        val attachListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(attachedView: View) {
                lifecycleState.value = lifecycle.currentState
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    resumeViewLifecycle()
                }
            }

            override fun onViewDetachedFromWindow(detachedView: View) {
                if (!disposing &&
                    recreateOnDetach &&
                    activeGeneration == generation.intValue &&
                    lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
                ) {
                    scheduleRecreation("detached_from_window")
                }
            }
        }
        val observer = LifecycleEventObserver { _, event ->
            lifecycleState.value = lifecycle.currentState
            when (event) {
                Lifecycle.Event.ON_RESUME -> resumeViewLifecycle()
                Lifecycle.Event.ON_PAUSE -> onPause(view)
                Lifecycle.Event.ON_STOP -> {
                    if (recreateOnStop) {
                        scheduleRecreation("stopped")
                    }
                }
                // Recording destruction keeps onDispose from calling onDestroy a second time.
                Lifecycle.Event.ON_DESTROY -> {
                    onDestroy(view)
                    destroyed = true
                }
                else -> Unit
            }
            lifecycleState.value = lifecycle.currentState
        }
        view.addOnAttachStateChangeListener(attachListener)
        lifecycle.addObserver(observer)
        // The effect can start after the view is already attached and resumed, when no further
        // attach or ON_RESUME event will arrive.
        if (view.isAttachedToWindow &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        ) {
            resumeViewLifecycle()
        }

        onDispose {
            disposing = true
            view.removeOnAttachStateChangeListener(attachListener)
            lifecycle.removeObserver(observer)
            // onPause runs on every disposal, even if ON_PAUSE already delivered it.
            onPause(view)
            if (!destroyed) {
                onDestroy(view)
            }
        }
    }

    // The handle captures the generation and state at this composition and exposes
    // scheduleRecreation so callers can request a rebuild.
    return ManagedPlatformViewHandle(
        view,
        generation.intValue,
        lifecycleState.value,
        ::scheduleRecreation
    )
}

@Composable
fun <T : View> ManagedPlatformViewHost(
    handle: ManagedPlatformViewHandle<T>,
    modifier: Modifier = Modifier,
    update: (T) -> Unit = {}
) {
    // The factory runs once per host node, so update rebinds the child, which swaps in the new
    // view after a recreation.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            FrameLayout(context).apply {
                clipChildren = false
                clipToPadding = false
                bindManagedChild(this, handle.view)
            }
        },
        update = { container ->
            bindManagedChild(container, handle.view)
            update(handle.view)
        }
    )
}

// Makes the view the only child of the container, detaching it from any previous parent.
private fun bindManagedChild(
    container: ViewGroup,
    view: View
) {
    // Returns early when the view is already the sole child, so no views are removed and re-added.
    if (view.parent === container &&
        container.childCount == 1 &&
        container.getChildAt(0) === view
    ) {
        return
    }
    (view.parent as? ViewGroup)?.removeView(view)
    container.removeAllViews()
    container.addView(view, FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    ))
}
