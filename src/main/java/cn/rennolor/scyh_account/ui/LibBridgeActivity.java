/*
 * Base for screens that need the app record from ScyhAccountLib. onCreate loads it into app, and
 * if it is absent, shows a toast asking for a new login and closes the screen.
 */
package cn.rennolor.scyh_account.ui;

import android.os.Bundle;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibUtils;

public abstract class LibBridgeActivity extends LibBaseActivity {


    /**
     * Set in onCreate; subclasses read it after calling super.onCreate.
     */
    protected Pojo_AppModel app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ScyhAccountLib.getInstance().getApp();
        if (app == null) {
            LibUtils.toast(getInstance(), "app信息为空,需要重新登录");
            LibAppManager.getAppManager().finishActivity(this);
        }
    }


}
