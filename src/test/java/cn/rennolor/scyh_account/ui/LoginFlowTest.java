/*
 * Walks the account screens as a user would: register, password login with auto login, login
 * errors, auto login in several states, verify-code login and password reset. Pages are reached
 * with next and results handed back with deliver, both inherited from AppTest, so one chain runs
 * from the main screen through LibAutoLogin to LibLogin and back. signIn needs the main and auto
 * fields set by loginPage, so it must follow a call to registered or loginPage. SMS codes are
 * counted by entries logged under the SMSSDK tag.
 */
package cn.rennolor.scyh_account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import cn.rennolor.AppTest;
import cn.rennolor.screenrecorder.ui.MainActivity;
import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.net.AvatorGetter;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.UploadUtil;
import cn.smssdk.SMSSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginFlowTest extends AppTest {
    /**
     * Set by loginPage and used by signIn to send the login result back along the same chain.
     */
    private MainActivity main;
    private LibAutoLogin auto;

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Null when the field has no error, so tests can assert both that an error is shown and that
     * none is.
     */
    private static String error(Activity page, int id) {
        CharSequence error = ((TextView) page.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static void tap(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Each code request logs under SMSSDK; comparing counts before and after shows that a refused
     * request sent nothing.
     */
    private static int codesSent() {
        return ShadowLog.getLogsForTag("SMSSDK").size();
    }

    /** Taps "get code", waits for the countdown to start and types the code the SMS stand-in issued. */
    private static void code(Activity page, String phone) {
        tap(page, R.id.get_verifycode);
        // The countdown text ending in the seconds unit shows that the code request went out and
        // the countdown started.
        await(() -> text(page, R.id.get_verifycode).endsWith("秒"));
        type(page, R.id.code, smsCode(phone));
    }

    /** The main screen asks the library to log in; auto login is off, so the login page opens. */
    private LibLogin loginPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScyhAccountLib.getInstance().login(main, MainActivity.REQUEST_LOGIN);
        auto = next(main, LibAutoLogin.class);
        return next(auto, LibLogin.class);
    }

    /** Registers the phone (password "secret1") from the login page, as a user taps through it. */
    private LibLogin registered(String phone) {
        LibLogin login = loginPage();
        tap(login, R.id.tv_user_regist);
        LibRegister register = next(login, LibRegister.class);
        type(register, R.id.email, phone);
        type(register, R.id.password, "secret1");
        // Ticks the agreement box; without it both the code request and the submit are refused.
        tap(register, R.id.scb_setting_remind_alarm);
        code(register, phone);
        tap(register, R.id.email_sign_in_button);
        await(register::isFinishing);
        deliver(register, login);
        SMSSDK.unregisterEventHandler(register.eventHandler); // the system destroys the closed page
        return login;
    }

    /** Logs in with auto login checked; the result goes back through LibAutoLogin to the main screen. */
    private void signIn(LibLogin login) {
        type(login, R.id.password, "secret1");
        // Ticks auto login so that later login() calls can reuse the saved account.
        tap(login, R.id.xcb_auto_login);
        tap(login, R.id.email_sign_in_button);
        await(login::isFinishing);
        deliver(login, auto);
        deliver(auto, main);
    }

    @Test
    public void registerReturnsPhoneToLoginPage() {
        LibLogin login = registered("13800000001");
        assertEquals("13800000001", text(login, R.id.email));
        assertEquals("secret1", server.account("13800000001").get("password_"));

        // Registering the same phone again: the code request and the submit are each refused with
        // their own toast until the agreement box is ticked.
        tap(login, R.id.tv_user_regist);
        LibRegister register = next(login, LibRegister.class);
        type(register, R.id.email, "13800000001");
        int sent = codesSent();
        tap(register, R.id.get_verifycode);
        assertEquals("请先阅读并勾选协议", toast());
        type(register, R.id.password, "secret2");
        tap(register, R.id.email_sign_in_button);
        assertEquals("请先阅读并同意“软件使用协议”和“隐私政策”", toast());
        tap(register, R.id.scb_setting_remind_alarm);
        assertEquals("我已阅读并同意[", text(register, R.id.tv_agree_read_and_check));
        // The server answers that the phone is already registered: no SMS goes out and the button
        // text returns to its start.
        tap(register, R.id.get_verifycode);
        await(() -> "该手机号已注册".equals(toast()));
        assertEquals(sent, codesSent());
        assertEquals("获取验证码", text(register, R.id.get_verifycode));
    }

    @Test
    public void passwordLoginSavesAccountVipAndAvatar() throws Exception {
        LibLogin login = registered("13800000002");
        String id = (String) server.account("13800000002").get("id_");
        server.grantVip(id, "2099-01-01 00:00:00", null);
        File png = new File(main.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UploadUtil.getInstance().setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            public void initUpload(int fileSize) {
            }

            public void onUploadProcess(int uploadSize) {
            }

            public void onUploadDone(int responseCode, String message) {
            }
        });
        // The avatar is uploaded under the account id before login, so the server's portrait_
        // field equals the id and the login must download it.
        UploadUtil.getInstance().uploadFile(png, "avator", server.root() + "/account-server/api/common/upload_avator/" + id, new HashMap<>());
        await(() -> id.equals(server.account("13800000002").get("portrait_")));

        signIn(login);
        // 2020003 is the result code LibAutoLogin sets on a successful login; the same value is
        // checked in the other login tests.
        assertEquals(2020003, shadowOf(auto).getResultCode());
        assertEquals("登录成功", toast());
        assertEquals("13800000002", ScyhAccountLib.getInstance().getLoingAccount().getAccount());
        LibSpCache sp = LibSpCache.getInstance(main);
        assertEquals(1, sp.getVip().getVip());
        assertEquals("13800000002", sp.getUserName());
        await(() -> id.equals(sp.getAvator("13800000002")));
        // The downloaded avatar is stored in files/avator named by the account id.
        File avatar = new File(main.getFilesDir(), "avator/" + id);
        await(() -> avatar.length() > 0);

        File none = new File(main.getFilesDir(), "none");
        // With an empty address AvatorGetter writes no file.
        new AvatorGetter(new Handler(Looper.getMainLooper()), none.getPath(), "").run();
        assertFalse(none.exists());
    }

    @Test
    public void loginFieldChecksSendNothingAndWrongPasswordShowsServerMessage() {
        LibLogin login = registered("13800000003");
        int shown = ShadowToast.shownToastCount();
        // Empty account and password each get their own error and nothing is sent.
        type(login, R.id.email, "");
        tap(login, R.id.email_sign_in_button);
        assertEquals("账户不能为空", error(login, R.id.email));
        assertEquals("密码不能为空", error(login, R.id.password));

        type(login, R.id.email, "13800000003");
        // Five characters is under the six-character minimum, while the valid phone clears its
        // error.
        type(login, R.id.password, "secre");
        tap(login, R.id.email_sign_in_button);
        assertNull(error(login, R.id.email));
        assertEquals("密码不能少于6位", error(login, R.id.password));

        // A number starting with 12 fails the format check; the password error clears.
        type(login, R.id.email, "12800000003");
        type(login, R.id.password, "secret1");
        tap(login, R.id.email_sign_in_button);
        assertEquals("格式不对", error(login, R.id.email));
        assertNull(error(login, R.id.password));

        type(login, R.id.email, "13800000003");
        type(login, R.id.password, "secret9");
        tap(login, R.id.email_sign_in_button);
        // A wrong password brings exactly one toast with the server's message, and the page stays
        // open with nobody logged in.
        await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(ScyhAccountLib.getInstance().isLogin());
    }

    @Test
    public void autoLoginOnlineThenOfflineUntilTokenDate() {
        // With auto login saved, LibAutoLogin finishes by itself without opening the login page
        // and reports success.
        signIn(registered("13800000004"));
        ScyhAccountLib lib = ScyhAccountLib.getInstance();
        lib.login(main, MainActivity.REQUEST_LOGIN);
        LibAutoLogin again = next(main, LibAutoLogin.class);
        await(again::isFinishing);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(2020003, shadowOf(again).getResultCode());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("login_success", false));

        String root = System.getProperty("scyh_account.server");
        // An address under /gone gets no useful answer, so auto login falls back to the login
        // page. The finally block restores the address so later steps and tests still reach the
        // server.
        System.setProperty("scyh_account.server", root + "/gone");
        try {
            lib.login(main, MainActivity.REQUEST_LOGIN);
            LibAutoLogin unanswered = next(main, LibAutoLogin.class);
            await(() -> shadowOf(unanswered).peekNextStartedActivity() != null);
            next(unanswered, LibLogin.class);
        } finally {
            System.setProperty("scyh_account.server", root);
        }

        // Offline with no account in memory, LibAutoLogin finishes at once, as the immediate
        // isFinishing shows, and restores the account from the cache.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        lib.setLoingAccount(null);
        lib.login(main, MainActivity.REQUEST_LOGIN);
        LibAutoLogin offline = next(main, LibAutoLogin.class);
        assertTrue(offline.isFinishing());
        assertNull(shadowOf(offline).getNextStartedActivity());
        assertEquals(2020003, shadowOf(offline).getResultCode());
        assertEquals("13800000004", lib.getLoingAccount().getAccount());

        // A past token date stops offline reuse, so the login page opens; backing out of it
        // returns the not-logged-in toast to the main screen.
        LibSpCache.getInstance(main).setToken("2000-01-01 00:00:00");
        lib.login(main, MainActivity.REQUEST_LOGIN);
        LibAutoLogin expired = next(main, LibAutoLogin.class);
        LibLogin page = next(expired, LibLogin.class);
        page.onBackPressed();
        deliver(page, expired);
        deliver(expired, main);
        assertEquals("未登录", toast());
    }

    @Test
    public void verifyCodeLoginRefusesWrongCode() {
        LibLogin login = loginPage();
        tap(login, R.id.tv_login_verifycode);
        // Built by hand from the started intent so its controller can be destroyed after backing
        // out.
        ActivityController<LibVerifyCodeLogin> back = Robolectric.buildActivity(LibVerifyCodeLogin.class, shadowOf(login).getNextStartedActivity()).setup();
        back.get().onBackPressed();
        deliver(back.get(), login);
        back.destroy();
        assertFalse("backing out logs nobody in", login.isFinishing());
        tap(login, R.id.tv_login_verifycode);
        LibVerifyCodeLogin page = next(login, LibVerifyCodeLogin.class);
        type(page, R.id.email, "13800000005");
        tap(page, R.id.get_verifycode);
        assertEquals("请先阅读并勾选协议", toast());
        tap(page, R.id.scb_setting_remind_alarm);
        code(page, "13800000005");
        String good = text(page, R.id.code);
        // Appending a digit makes the code wrong; the server refuses it and the page stays.
        type(page, R.id.code, good + "9");
        tap(page, R.id.email_sign_in_button);
        await(() -> "验证码错误".equals(toast()));
        assertFalse(page.isFinishing());

        type(page, R.id.code, good);
        tap(page, R.id.email_sign_in_button);
        await(page::isFinishing);
        // A correct code finishes the page, and the login page then finishes with a successful
        // result.
        deliver(page, login);
        assertTrue(login.isFinishing());
        assertEquals(2020003, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("login_success", false));
        assertEquals("13800000005", ScyhAccountLib.getInstance().getLoingAccount().getAccount());
    }

    @Test
    public void resetPasswordThenNewPasswordLogsIn() {
        LibLogin login = registered("13800000006");
        tap(login, R.id.tv_forget_pwd);
        LibResetPassword reset = next(login, LibResetPassword.class);
        type(reset, R.id.email, "13800000006");
        code(reset, "13800000006");
        type(reset, R.id.password, "newpass1");
        tap(reset, R.id.email_sign_in_button);
        await(reset::isFinishing);
        deliver(reset, login);
        assertEquals("13800000006", text(login, R.id.email));
        assertEquals("newpass1", server.account("13800000006").get("password_"));

        // Logging in with the new password proves the reset took effect on the server.
        type(login, R.id.password, "newpass1");
        tap(login, R.id.email_sign_in_button);
        await(login::isFinishing);
        assertEquals(2020003, shadowOf(login).getResultCode());
    }

    @Test
    public void resendCountdownBlocksSecondRequest() {
        LibResetPassword page = Robolectric.buildActivity(LibResetPassword.class).setup().get();
        // A number starting with 12 is refused before any request; submitting before asking for a
        // code is also refused.
        type(page, R.id.email, "12800000007");
        tap(page, R.id.get_verifycode);
        assertEquals("手机号码格式不正确,请检查后重新输入", toast());
        type(page, R.id.email, "13800000007");
        type(page, R.id.password, "newpass1");
        type(page, R.id.code, "1234");
        tap(page, R.id.email_sign_in_button);
        assertEquals("请先获取验证码", toast());

        code(page, "13800000007");
        int sent = codesSent();
        // During the countdown a second request is refused with a toast and sends no SMS.
        tap(page, R.id.get_verifycode);
        assertEquals("请在60秒后重试", toast());
        assertEquals(sent, codesSent());
    }
}
