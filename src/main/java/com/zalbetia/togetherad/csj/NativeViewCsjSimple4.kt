/*
 * Supplies view lookups from its own layout to the base native ad view. After the base shows the
 * ad, it adds a skip view to the container and runs a five-second countdown. Tapping skip or
 * letting the countdown end both call the onDismiss lambda with the provider type. A tap cancels
 * the timer first, so the timer does not report the dismissal again.
 */
package com.zalbetia.togetherad.csj

import android.os.CountDownTimer
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zalbetia.togetherad.core.custom.splashSkip.SplashSkipViewSimple3
import com.zalbetia.togetherad.core.listener.NativeViewListener
import kotlin.math.roundToInt

/**
 *
 * 1、适用于【穿山甲】的信息流布局
 *
 * 2、继承 [BaseNativeViewCsj]，重写 [getLayoutRes]、[getImageContainer]、[getMainImageView_1]、
 * [getMainImageView_2]、[getMainImageView_3]
 *
 */
class NativeViewCsjSimple4 : BaseNativeViewCsj {

    /**
     * Kept so that a skip tap or a later showNative call can stop the running countdown.
     */
    private var mTimer: CountDownTimer? = null

    /**
     * Receives the ad provider type when the ad should close.
     */
    private var mOnDismiss: (String) -> Unit

    constructor(onDismiss: (String) -> Unit) {
        mOnDismiss = onDismiss
    }

    /**
     * 信息流布局
     */
    override fun getLayoutRes() = R.layout.layout_native_view_csj_simple_4

    /**
     * Each of these lookups returns null while rootView is null.
     */
    override fun getImageContainer(): ViewGroup? = rootView?.findViewById(R.id.ll_ad_container)

    override fun getMainImageView_1(): ImageView? = rootView?.findViewById(R.id.img_poster1)

    override fun getMainImageView_2(): ImageView? = rootView?.findViewById(R.id.img_poster2)

    override fun getMainImageView_3(): ImageView? = rootView?.findViewById(R.id.img_poster3)

    override fun getVideoContainer(): ViewGroup? = rootView?.findViewById(R.id.fl_ad_container)

    override fun getTitleTextView(): TextView? = rootView?.findViewById(R.id.tv_title)

    override fun getDescTextView(): TextView? = rootView?.findViewById(R.id.tv_desc)

    override fun showNative(
        adProviderType: String,
        adObject: Any,
        container: ViewGroup,
        listener: NativeViewListener?
    ) {
        super.showNative(adProviderType, adObject, container, listener)

        val customSkipView = SplashSkipViewSimple3()
        val customSkipViewCompat = customSkipView.onCreateSkipView(container.context)
        // Added after super.showNative, so it is the container's last child and draws above the
        // views it already holds.
        container.addView(customSkipViewCompat, customSkipView.layoutParams)
        customSkipViewCompat.setOnClickListener {
            mTimer?.cancel()
            mOnDismiss.invoke(adProviderType)
        }

        // 启动倒计时
        mTimer?.cancel()
        mTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds to whole seconds; for example, 4020 ms left gives 4.02, so 4 is shown.
                customSkipView.handleTime((millisUntilFinished / 1000f).roundToInt())
            }

            override fun onFinish() {
                mOnDismiss.invoke(adProviderType)
            }
        }
        mTimer?.start()
    }

}
