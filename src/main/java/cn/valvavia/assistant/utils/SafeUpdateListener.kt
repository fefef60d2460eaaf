/*
 * Wraps an animator update callback so that it runs only while a weakly held LifecycleOwner is at
 * least CREATED. A lifecycle observer drops the callback once the owner is DESTROYED.
 */
package cn.valvavia.assistant.utils

import android.animation.ValueAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference

/**
 * 安全的动画监听回调
 *
 * 当前的生命周期如果是至少是CREATED才会派发事件，如果生命周期是DESTROYED会自动移除
 * 使用弱引用LifecycleOwner，防止内存泄露
 * */
class SafeUpdateListener<T>(owner: LifecycleOwner, private var update: ((T) -> Unit)?) :
        ValueAnimator.AnimatorUpdateListener {

    private val weak = WeakReference(owner)

    init {
        owner.lifecycle.addObserver(object : SafeLifecycleObserver() {
            override fun onSafeStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if(source.lifecycle.currentState==Lifecycle.State.DESTROYED) update=null
            }
        })
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // If the owner has been garbage collected, flag is false and the update is skipped, but
        // the animation itself is not cancelled.
        val flag = weak.get()?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true
        if (flag) {
            // invoke returns Unit, never null, so cancel runs only when update is null, either
            // because it was passed as null or because it was dropped after DESTROYED.
            update?.invoke(animation.animatedValue as T) ?: animation.cancel()
        }
    }

}

fun <T> ValueAnimator.addSafeUpdateListener(owner: LifecycleOwner, update: ((T) -> Unit)?) {
    addUpdateListener(SafeUpdateListener(owner, update))
}
