/*
 * Everything a subclass does in initViews can rely on mBinding already being set as the content
 * view and, for subscribing classes, on EventBus already delivering events, because onCreate
 * finishes both before handing over. mAgentWeb is left for subclasses to fill in, and callJs does
 * nothing until they do. onDestroy undoes the registration before the activity goes.
 */
package com.common

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.common.pop.LoadingDialog
import com.common.utils.LogUtil
import com.just.agentweb.AgentWeb
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.lang.reflect.ParameterizedType

/**
 * Base activity: inflates the ViewBinding named by the subclass's type argument into mBinding,
 * shows it, then calls initViews. Subscribing subclasses are registered with EventBus while alive.
 */
abstract class BaseAppActivity<D : ViewBinding> : AppCompatActivity() {

    lateinit var mBinding: D

    var mAgentWeb: AgentWeb? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = inflateBinding()
        setContentView(mBinding.root)
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initViews(savedInstanceState)
    }

    open fun initViews(savedInstanceState: Bundle?) {}

    @Suppress("UNCHECKED_CAST")
    private fun inflateBinding(): D {
        // The walk starts at the runtime class and climbs toward BaseAppActivity. For MainActivity
        // the first generic superclass is BaseWebActivity<ActivityMainBinding>, so
        // ActivityMainBinding is found at once. A type variable such as D is not a Class, so it is
        // skipped and the walk moves one level up.
        var type: Class<*>? = javaClass
        while (type != null && type != BaseAppActivity::class.java) {
            val generic = type.genericSuperclass
            if (generic is ParameterizedType) {
                val binding = generic.actualTypeArguments.firstOrNull {
                    it is Class<*> && ViewBinding::class.java.isAssignableFrom(it)
                } as Class<*>?
                if (binding != null) {
                    // Calls the binding's static one-argument inflate with a null receiver; in
                    // ActivityWebBinding that overload inflates with no parent.
                    return binding.getMethod("inflate", LayoutInflater::class.java)
                        .invoke(null, layoutInflater) as D
                }
            }
            type = type.superclass
        }
        // Reached when no class up to BaseAppActivity names a concrete ViewBinding type argument.
        throw IllegalStateException("No ViewBinding type argument on ${javaClass.name}")
    }

    private fun hasSubscribers(): Boolean {
        var type: Class<*>? = javaClass
        while (type != null && type != BaseAppActivity::class.java) {
            // declaredMethods holds only the methods a class itself declares, so each superclass
            // below BaseAppActivity is checked in turn. EventBus's register rejects a class with
            // no @Subscribe methods, which is why registration waits on this check.
            if (type.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) }) return true
            type = type.superclass
        }
        return false
    }

    /**
     * Calls the page's function with each parameter as a JSON string literal: funName("p1","p2").
     */
    fun callJs(funName: String, vararg params: Any?) {
        // Each argument becomes a JSON-quoted string, and null becomes an empty one, so
        // callJs("f", 1, null) builds f("1","").
        val args = params.joinToString(",") { JSONObject.quote(it?.toString() ?: "") }
        val js = "$funName($args)"
        LogUtil.d("callJs>> $js")
        mAgentWeb?.webCreator?.webView?.evaluateJavascript(js, null)
    }

    fun reLoadUrl(view: WebView, url: Uri) {
        view.loadUrl(url.toString())
    }

    /** Closes any LoadingDialog still shown over this activity (BaseWebActivity: after a reward flow). */
    fun showLoadingComplete() {
        // Only direct children of the content frame are checked for a LoadingDialog.
        val content = findViewById<ViewGroup>(android.R.id.content) ?: return
        (0 until content.childCount).map { content.getChildAt(it) }
            .filterIsInstance<LoadingDialog>().forEach { it.dismiss() }
    }

    override fun onDestroy() {
        // Only an activity that onCreate registered is unregistered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
}
