package com.quabelio.qckj.djx.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the content fragments. The subclass inflates [vb] in [onCreate]; once the view exists the
 * hooks run in the order initView, initClick, observe, initData, and lazyLoadData runs on the first
 * onResume. Subclasses with @Subscribe methods are registered with EventBus while their view lives.
 */
abstract class MyBaseFragment<VB : ViewBinding> : Fragment() {

    lateinit var vb: VB

    lateinit var mContext: Context

    private var isLoaded = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    abstract fun onCreate()

    abstract fun initView()

    abstract fun initClick()

    abstract fun initData()

    abstract fun observe()

    abstract fun lazyLoadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        onCreate()
        return vb.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws for a class without @Subscribe methods, so only subscribers register.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        initClick()
        observe()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (!isLoaded) {
            isLoaded = true
            lazyLoadData()
        }
    }

    override fun onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    private fun hasSubscriber(): Boolean =
        javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
}
