package cn.valvavia.assistant.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Passes each lifecycle change on, and removes itself once the owner is destroyed.
 */
abstract class SafeLifecycleObserver : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        onSafeStateChanged(source, event)
        if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            source.lifecycle.removeObserver(this)
        }
    }

    abstract fun onSafeStateChanged(source: LifecycleOwner, event: Lifecycle.Event)
}
