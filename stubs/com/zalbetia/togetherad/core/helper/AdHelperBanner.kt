// Stand-in for the ad SDK's banner helper: no ad can be had, so the container is left empty. Not the real library.
package com.zalbetia.togetherad.core.helper

import android.view.ViewGroup

object AdHelperBanner {
    fun show(container: ViewGroup?) {
        container?.removeAllViews()
    }
}
