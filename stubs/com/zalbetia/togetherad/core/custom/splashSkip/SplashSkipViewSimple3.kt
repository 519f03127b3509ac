// Stand-in for the ad SDK's skip button: a "跳过 n" text in the top end corner. Not the real library.
package com.zalbetia.togetherad.core.custom.splashSkip

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class SplashSkipViewSimple3 {
    private var textView: TextView? = null

    val layoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END
    )

    fun onCreateSkipView(context: Context): View = TextView(context).apply {
        text = "跳过"
        setTextColor(Color.WHITE)
        setBackgroundColor(0x80000000.toInt())
        setPadding(24, 12, 24, 12)
        textView = this
    }

    fun handleTime(second: Int) {
        textView?.text = "跳过 $second"
    }
}
