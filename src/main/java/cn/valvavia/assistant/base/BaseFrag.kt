/*
 * Base fragment that inflates the layout a subclass chooses and splits setup into three hooks, run
 * in lifecycle order: initCreate from onCreate, initView once the view exists, and initData when
 * the host activity is created. The root view is held only between onViewCreated and
 * onDestroyView.
 */
package cn.valvavia.assistant.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFrag : Fragment() {

    var mRootView: View? = null
        private set

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Relies on onViewCreated having already stored the root; the double-bang throws if the
        // view was never set or has been cleared.
        initData(mRootView!!, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView = view
        initView(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no reference to a view that has been destroyed.
        mRootView = null
    }

    open fun initCreate(savedInstanceState: Bundle?) {
        //空实现供子类继承
    }

    open fun initView(view: View, savedInstanceState: Bundle?) {
        //空实现供子类继承
    }


    open fun initData(view: View, savedInstanceState: Bundle?) {
        //空实现供子类继承
    }
}
