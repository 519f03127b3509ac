/*
 * Drives the account library's VIP checks, counted-use refresh, generic posts, ad reports and
 * saved account through the real app, with the network switched on and off by shadowing
 * ConnectivityManager. Accounts are made with NetTrafficImpl.register and logged in by tapping
 * through LibLogin, and VIP is then granted on the server object inherited from AppTest. Every
 * check goes through check(), which counts passes via the shared valid counter that cb bumps, or
 * finds the guide popup by scanning all window views. online(false) must come after at least one
 * point where the network is up, because online() saves the first network info it sees and later
 * restores it.
 */
package cn.rennolor.scyh_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import cn.rennolor.AppTest;
import cn.rennolor.screenrecorder.ui.MainActivity;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.ui.LibLogin;
import cn.rennolor.scyh_account.ui.LibUserCenterMain;
import cn.rennolor.scyh_account.utils.LibSpCache;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountLibTest extends AppTest {
    /**
     * Far-future VIP limit, so a granted VIP stays valid for the whole test.
     */
    private static final String FUTURE = "2099-01-01 00:00:00";
    private final Context app = RuntimeEnvironment.getApplication();
    private final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * One-element array so the cb lambda can change it; it holds how many times a VIP check has
     * called back as passed.
     */
    private final int[] valid = {0};
    private final ScyhAccountLib.IVipCheckCallback cb = () -> valid[0]++;
    /**
     * The network info saved on the first online() call; online(true) puts this same object back.
     */
    private NetworkInfo network;

    /**
     * The callback's onFailure throws, so a refused registration shows up as an error; the new
     * account's id is read back from the server's record under "id_".
     */
    private String register(String phone) {
        boolean[] done = {false};
        new NetTrafficImpl(main).register(new NetTrafficImpl.ITrafficCallback<Boolean>() {
            public void onSuccess(Boolean ok) {
                done[0] = true;
            }

            public void onFailure(String msg) {
                throw new AssertionError(msg);
            }
        }, phone, "pass1234");
        await(() -> done[0]);
        return (String) server.account(phone).get("id_");
    }

    /**
     * Fills the login form with the shared password and taps sign in; the page closing itself is
     * taken as a successful login.
     */
    private void login(String phone) {
        LibLogin page = Robolectric.buildActivity(LibLogin.class).setup().get();
        ((TextView) page.findViewById(R.id.email)).setText(phone);
        ((TextView) page.findViewById(R.id.password)).setText("pass1234");
        page.findViewById(R.id.email_sign_in_button).performClick();
        await(page::isFinishing);
    }

    /**
     * On the first call, the current active network is saved before anything is changed, so
     * online(true) can restore it later. Setting null makes the app see no active network.
     */
    private void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** The guide popup's view with this id, or null while none is shown. */
    private static View guide(int id) {
        // Popups are attached as separate window roots, not inside the activity, so every root
        // view is searched; the first match is returned.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.findViewById(id) != null) return v.findViewById(id);
        }
        return null;
    }

    /** Runs a check; asserts whether it passed or showed the guide (then closed). */
    private void check(Runnable call, boolean passes) {
        int before = valid[0];
        call.run();
        await(() -> valid[0] > before || guide(R.id.tv_pay_cancel) != null);
        assertEquals(passes, valid[0] > before);
        if (!passes) guide(R.id.tv_pay_cancel).performClick();
        assertNull(guide(R.id.tv_pay_cancel));
    }

    @Test
    public void vipCheckGuidesUntilVipAndFallsBackToCachedVipOffline() {
        String id = register("13800005001");
        login("13800005001");
        ScyhAccountLib lib = ScyhAccountLib.getInstance();
        // Logged in but without VIP, so the guide popup appears; tapping its pay button must open
        // the user center and close the popup without calling cb.
        lib.vipCheck(cb, main);
        await(() -> guide(R.id.btn_pay_vip) != null);
        guide(R.id.btn_pay_vip).performClick();
        assertEquals(LibUserCenterMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(guide(R.id.btn_pay_vip));
        assertEquals(0, valid[0]);

        server.grantVip(id, FUTURE, null);
        check(() -> lib.vipCheck(cb, main), true);
        online(false);
        // The VIP cached at login predates the grant, so an offline check falls back to it and
        // fails.
        check(() -> lib.vipCheck(cb, main), false);
        online(true);
        // A fresh login while online stores the granted limit locally, so the next offline check
        // passes.
        login("13800005001");
        online(false);
        check(() -> lib.vipCheck(cb, main), true);
        assertEquals(FUTURE, lib.getVip().getLimit());
        // The test edits the object getVip returns; the offline check that follows sees the past
        // limit and shows the guide.
        lib.getVip().setLimit("2020-01-01 00:00:00");
        check(() -> lib.vipCheck(cb, main), false);
    }

    @Test
    public void countedVipCheckAndVipRefreshFollowLeftAndLocalUse() {
        String id = register("13800005002");
        // Map.of(0, 2) gives product detail 0 a count of 2; the check for id 1, which has no
        // grant, fails.
        server.grantVip(id, FUTURE, Map.of(0, 2));
        login("13800005002");
        ScyhAccountLib lib = ScyhAccountLib.getInstance();
        LibSpCache sp = LibSpCache.getInstance(app);
        check(() -> lib.vipCheck(cb, main, 0), true);
        check(() -> lib.vipCheck(cb, main, 1), false);

        online(false);
        // Offline, vipRefresh only raises the stored local use for id 0 to 1, and the check still
        // passes.
        lib.vipRefresh(main, 0);
        assertEquals(1, sp.getLocalUse(0));
        check(() -> lib.vipCheck(cb, main, 0), true);

        online(true);
        // Online, the refresh reaches the server and clears the local use. The count of 2 sent
        // matches the granted 2, and the next check fails.
        lib.vipRefresh(main, 0);
        await(() -> sp.getLocalUse(0) == 0);
        Map<String, Object> sent = server.refreshes().get(0);
        assertEquals(id, sent.get("account_id_"));
        assertEquals(0, sent.get("product_detail_id_"));
        assertEquals(2, sent.get("count_"));
        check(() -> lib.vipCheck(cb, main, 0), false);
        // A refresh after the count is used up still reaches the server, as the second recorded
        // refresh shows, and leaves local use at 1.
        lib.vipRefresh(main, 0);
        await(() -> sp.getLocalUse(0) == 1);
        assertEquals(2, server.refreshes().size());

        online(false);
        lib.vipRefresh(main, 0);
        check(() -> lib.vipCheck(cb, main, 0), false);
    }

    @Test
    public void vipCheckGuidesAfterLogout() {
        server.grantVip(register("13800005005"), FUTURE, null);
        login("13800005005");
        ScyhAccountLib lib = ScyhAccountLib.getInstance();
        // Clearing the cache after login removes the account, so checks fail both online and
        // offline.
        LibSpCache.getInstance(app).clear();
        check(() -> lib.vipCheck(cb, main), false);
        online(false);
        check(() -> lib.vipCheck(cb, main), false);
    }

    @Test
    public void vipCheckOfflineRightAfterStartReadsCachedConfig() {
        server.grantVip(register("13800005006"), FUTURE, Map.of(0, 2));
        login("13800005006");
        online(false);
        // initLib rebuilds the library while offline, so these checks can only use what the
        // earlier login saved; the second restart does the same for the counted check.
        ScyhAccountLib.initLib(app, "screenrecorder", new HashMap<>());
        check(() -> ScyhAccountLib.getInstance().vipCheck(cb, main), true);
        ScyhAccountLib.initLib(app, "screenrecorder", new HashMap<>());
        check(() -> ScyhAccountLib.getInstance().vipCheck(cb, main, 0), true);
    }

    @Test
    public void postAndAdvReportReachTheServer() throws Exception {
        ScyhAccountLib lib = ScyhAccountLib.getInstance();
        String url = ScyhAccountLib.getServerRoot() + "/account-server/api/common/v2";
        int[] ok = {0};
        String[] failed = {null};
        NetTrafficImpl.ITrafficCallback<String> answer = new NetTrafficImpl.ITrafficCallback<String>() {
            public void onSuccess(String body) {
                ok[0]++;
            }

            public void onFailure(String msg) {
                failed[0] = msg;
            }
        };
        // Neither overload without a boolean shows a dialog, as the assertNull below confirms.
        lib.post(url, "feedback", new JSONObject().fluentPut("content", "a"), answer);
        lib.post(main, url, "feedback", new JSONObject().fluentPut("content", "b"), answer);
        await(() -> ok[0] == 2);
        assertNull(ShadowDialog.getLatestDialog());
        // Passing true shows a waiting dialog that stays up until the answer arrives. The server
        // keeps feedback in arrival order, so index 2 is this third post.
        lib.post(main, true, 12, url, "feedback", new JSONObject().fluentPut("content", "c").fluentPut("phone", "13800005003"), answer);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        await(() -> ok[0] == 3);
        assertFalse(waiting.isShowing());
        assertEquals("13800005003", server.feedbacks().get(2).get("phone"));
        assertEquals("c", server.feedbacks().get(2).get("content"));

        // Account id "0" does not exist, so the server's error message reaches onFailure
        // unchanged.
        lib.post(url, "vip_check", new JSONObject().fluentPut("account_id_", "0"), answer);
        await(() -> failed[0] != null);
        assertEquals("账户不存在", failed[0]);

        // The report's app field comes from the name given to initLib, not from the arguments.
        lib.advReport("穿山甲", 2, 1);
        await(() -> server.advReports().size() == 1);
        Map<String, Object> report = server.advReports().get(0);
        assertEquals("screenrecorder", report.get("app"));
        assertEquals("穿山甲", report.get("from"));
        assertEquals(2, report.get("type"));
        assertEquals(1, report.get("operate"));
    }

    @Test
    public void accountRefreshedPersistsAndLoadsOfflineAfterRestart() throws Exception {
        assertFalse(ScyhAccountLib.getInstance().isLogin());
        register("13800005004");
        login("13800005004");
        ScyhAccountLib.initLib(app, "screenrecorder", new HashMap<>());
        ScyhAccountLib lib = ScyhAccountLib.getInstance();
        // After the restart, offlineLogin restores the account from local storage without a
        // network call.
        lib.offlineLogin();
        assertTrue(lib.isLogin());
        lib.refreshAccount("nickname", "新名字");
        lib.refreshAccount("sex", 1);
        // Restarting again proves that refreshAccount's nickname and sex changes were saved, not
        // only held in memory.
        ScyhAccountLib.initLib(app, "screenrecorder", new HashMap<>());
        lib = ScyhAccountLib.getInstance();
        lib.offlineLogin();
        assertEquals("新名字", lib.getLoingAccount().getNickname());
        assertEquals(1, lib.getLoingAccount().getSex());
        assertEquals("13800005004", lib.getLoingAccount().getPhone());

        LibSpCache.getInstance(app).clear();
        assertFalse(lib.isLogin());
    }
}
