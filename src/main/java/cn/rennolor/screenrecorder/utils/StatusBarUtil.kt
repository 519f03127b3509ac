package cn.rennolor.screenrecorder.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Status bar settings over the framework's window flags.
 */
object StatusBarUtil {
    /** Lets the page draw under a transparent status bar. */
    fun setTranslucentStatus(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Whether the page's root view keeps clear of the system bars. */
    fun setRootViewFitsSystemWindows(activity: Activity, fitSystemWindows: Boolean) {
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)?.fitsSystemWindows = fitSystemWindows
    }

    /** Dark status bar text and icons when [dark], light ones otherwise. */
    fun setStatusBarDarkTheme(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
