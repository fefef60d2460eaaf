package cn.valvavia.assistant.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

fun <T : ViewModel> getViewModel(activity: FragmentActivity, cls: Class<T>): T =
    ViewModelProvider(activity).get(cls)

/**
 * The activity's view model, shared by all of its fragments.
 */
fun <T : ViewModel> getActivityViewModel(fragment: Fragment, cls: Class<T>): T =
    getViewModel(fragment.requireActivity(), cls)

@JvmName("activityViewModelOf")
fun <T : ViewModel> Fragment.getActivityViewModel(cls: Class<T>): T = getActivityViewModel(this, cls)

fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, block: (T) -> Unit) {
    liveData.observe(owner) { block(it) }
}

@JvmName("observeOn")
fun <T> LifecycleOwner.observe(liveData: LiveData<T>, block: (T) -> Unit) = observe(this, liveData, block)

fun getDp(value: Int): Int = value.dp
