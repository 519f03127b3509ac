// Stand-in for the ad SDK's native view base: inflates the layout and fills title/desc from a Map ad object. Not the real library.
package com.zalbetia.togetherad.csj

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalbetia.togetherad.core.listener.NativeViewListener

abstract class BaseNativeViewCsj {
    var rootView: View? = null

    abstract fun getLayoutRes(): Int

    open fun getImageContainer(): ViewGroup? = null

    open fun getMainImageView_1(): ImageView? = null

    open fun getMainImageView_2(): ImageView? = null

    open fun getMainImageView_3(): ImageView? = null

    open fun getVideoContainer(): ViewGroup? = null

    open fun getTitleTextView(): TextView? = null

    open fun getDescTextView(): TextView? = null

    open fun showNative(adProviderType: String, adObject: Any, container: ViewGroup, listener: NativeViewListener?) {
        val view = LayoutInflater.from(container.context).inflate(getLayoutRes(), container, false)
        container.addView(view)
        rootView = view
        if (adObject is Map<*, *>) {
            getTitleTextView()?.text = adObject["title"]?.toString()
            getDescTextView()?.text = adObject["desc"]?.toString()
        }
    }
}
