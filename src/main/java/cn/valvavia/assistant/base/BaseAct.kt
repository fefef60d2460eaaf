package cn.valvavia.assistant.base

import android.os.Bundle

import androidx.annotation.LayoutRes

abstract class BaseAct : BaseLanguageAct() {

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initData()
    }

    open fun initView() {
    }

    open fun initData() {
    }
}
