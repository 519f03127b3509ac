package cn.rennolor.screenrecorder.ui

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import cn.rennolor.scyh_account.permission.RequestPermissions

/**
 * Base of the app's own pages: a main-thread handler to post to, and the permission answers
 * handed on to [RequestPermissions], which asked for them.
 */
abstract class CommonActivity : AppCompatActivity() {
    val handler = Handler(Looper.getMainLooper())

    abstract fun getInstance(): Activity

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        RequestPermissions.getInstance().applyResultDispose(requestCode, grantResults, getInstance())
    }
}
