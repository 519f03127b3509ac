/*
 * Shows the main layout and sends its one button to the account library's user centre, then turns
 * the library's answers into short toasts. The button passes REQUEST_USER_CENTER when someone is
 * logged in and REQUEST_LOGIN otherwise. onActivityResult hands every result to both the login and
 * the user-centre callbacks, each with its own code.
 */
package cn.rennolor.screenrecorder.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.rennolor.screenrecorder.R
import cn.rennolor.scyh_account.ScyhAccountLib

/**
 * The main screen: the app name and the entry to the account library's user centre.
 */
class MainActivity : AppCompatActivity() {
    /**
     * The two codes must differ, since one requestCode reaches both library callbacks in
     * onActivityResult and each callback is given a different code to compare it with.
     */
    companion object {
        const val REQUEST_LOGIN = 1001
        const val REQUEST_USER_CENTER = 1002
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.btn_user_center).setOnClickListener {
            // userCenter logs in first when nobody is, so the code tells which page answers.
            val lib = ScyhAccountLib.getInstance()
            lib.userCenter(this, if (lib.isLogin()) REQUEST_USER_CENTER else REQUEST_LOGIN)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val lib = ScyhAccountLib.getInstance()
        lib.onLoginCallback(object : ScyhAccountLib.ILoginCallback {
            override fun success() = toast("登录成功")

            override fun failed() = toast("未登录")
        }, REQUEST_LOGIN, requestCode, resultCode, data)
        lib.onUserCenterCallback(object : ScyhAccountLib.IUserCenterCallback {
            override fun onLogout() = toast("已退出登录")

            override fun onUnregister() = toast("账户已注销")
        }, REQUEST_USER_CENTER, requestCode, resultCode, data)
    }

    /**
     * Used by all four callback answers.
     */
    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
