package cn.rennolor.scyh_account.ui;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import cn.rennolor.scyh_account.utils.LibUtils;

/**
 * Base of the library's pages: an action-bar activity with a toast helper.
 */
public abstract class LibBaseActivity extends AppCompatActivity {

    public void ts(String message) {
        LibUtils.toast(this, message);
    }

    public abstract Activity getInstance();
}
