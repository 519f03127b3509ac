/*
 * Handles the answer to a phone-change request for a LibResetPhone page. Any success call,
 * whatever the Boolean value, stores the owner's phone as both account and phone, saves it as the
 * cached user name, and closes the page.
 */
package cn.rennolor.scyh_account.ui;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;

/**
 * 手机修改更改
 */
class PhoneResetCallback implements NetTrafficImpl.ITrafficCallback<Boolean> {

    final LibResetPhone owner;
    PhoneResetCallback(LibResetPhone owner){
        this.owner = owner;
    }
    @Override
    public void onSuccess(Boolean aBoolean) {
        owner.ts("手机号修改成功,下次记得用新手机号登录");
        ScyhAccountLib.getInstance().refreshAccount("account", owner.phone);
        ScyhAccountLib.getInstance().refreshAccount("phone", owner.phone);
        LibSpCache.getInstance(owner.instance()).setUserName(owner.phone);
        LibAppManager.getAppManager().finishActivity(owner.instance());
    }

    @Override
    public void onFailure(String tip) {
        // Failures only show the tip and leave the owner page open.
        owner.ts(tip);
    }
}
