/*
 * Shows a splash screen that flips the icon, asks for permissions and, once all are granted,
 * requests a splash ad into the ad container. It opens MainActivity and finishes when the ad is
 * dismissed or every provider fails. If permissions are denied, it shows a toast and finishes
 * after TIME_PAUSE milliseconds. The permission callback reaches the activity only through a weak
 * reference, so each callback first checks that the activity still exists.
 */
package cn.rennolor.screenrecorder.ui

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Toast
import cn.rennolor.module_ad.AdUtil
import cn.rennolor.screenrecorder.R
import cn.rennolor.scyh_account.permission.RequestPermissions
import cn.rennolor.screenrecorder.utils.StatusBarUtil
import com.zalbetia.togetherad.core.listener.SplashListener
import java.lang.ref.WeakReference

class ADSplashActivity : CommonActivity() {
    companion object {
        /**
         * Starts the splash from any context, with no intent flags added.
         */
        fun action(context: Context) {
            context.startActivity(Intent(context, ADSplashActivity::class.java))
        }
    }

    object TimePAUSE {
        /**
         * Delay in milliseconds between the denial toast and finishing the activity.
         */
        const val TIME_PAUSE = 1987L
    }

    /**
     * Must be set before the permission request, because the callback is built from it.
     */
    private lateinit var weakReference: WeakReference<ADSplashActivity>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_ad)
        weakReference = WeakReference<ADSplashActivity>(this)
        //StatusBar沉浸
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        //设置状态栏黑色字体
        StatusBarUtil.setStatusBarDarkTheme(this, true)
        //检测权限
        RequestPermissions.getInstance()
            .permissionsInit(this, MyPermissionCallback(weakReference))
        //旋转动画
        val animator = ObjectAnimator.ofFloat(findViewById<View>(R.id.icon), "rotationY", 0f, 180f)
        // The icon turns 180 degrees around its vertical axis once over 2000 ms; the animation
        // does not repeat.
        animator.duration = 2000
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.start()
    }

    /**
     * Nested rather than inner, so it keeps no strong link to the activity; a callback that
     * arrives after the activity is collected does nothing.
     */
    class MyPermissionCallback(val weakReference: WeakReference<ADSplashActivity>) : RequestPermissions.OnPermissionCallback {
        override fun denied() {
            weakReference.get()?.also {
                Toast.makeText(it, "未获得需要的权限，即将退出应用", Toast.LENGTH_LONG)
                    .show()
                // Finishing is delayed so that the toast stays readable before the app closes.
                it.handler.postDelayed({
                    it.finish()
                }, TimePAUSE.TIME_PAUSE)
            }
        }

        override fun allGranted() {
            weakReference.get()?.also {
                // Posted with zero delay, so the ad request runs on a later pass of the handler's
                // queue rather than inside the permission callback.
                it.handler.postDelayed({
                    AdUtil.getInstance().requestSplashAd(weakReference, it.findViewById<FrameLayout>(R.id.adContainer), object : SplashListener {
                        override fun onAdStartRequest(providerType: String) {
                        }

                        // Only this callback and onAdDismissed leave the splash; every other ad
                        // event is ignored.
                        override fun onAdFailedAll() {
                            it.goToMain()
                        }

                        override fun onAdFailed(providerType: String, failedMsg: String) {
                        }

                        override fun onAdLoaded(providerType: String) {
                        }

                        override fun onAdExposure(providerType: String) {
                        }

                        override fun onAdDismissed(providerType: String) {
                            it.goToMain()
                        }

                        override fun onAdClicked(providerType: String) {
                        }
                    })
                }, 0)
            }
        }
    }

    fun goToMain() {
        // Finishing the splash removes it from the back stack, so Back in MainActivity does not
        // return here.
        startActivity(Intent(applicationContext, MainActivity::class.java))
        finish()
    }

    override fun onBackPressed() {
        // Back is ignored while the splash is shown
    }

    override fun getInstance(): Activity {
        return this
    }

}
