/*
 * Drives the account library's user-centre pages end to end under Robolectric, starting from the
 * screen recorder's main activity and checking both the widgets and the account records that the
 * inherited `server` holds. The private helpers build on each other. `login` walks auto-login,
 * password login and SMS-code login, then reopens the user centre. `more` opens the sub page, and
 * `logOutAndIn` confirms log-out, passes the results back and logs in again. `edit` fills in the
 * floating editor that a row click started. The `main` field carries one MainActivity across every
 * helper call in a test, and each test uses its own phone number.
 */
package cn.rennolor.scyh_account.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rennolor.AppTest;
import cn.rennolor.screenrecorder.ui.MainActivity;
import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.floatingeditor.Editor_FloatActivity;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibSpCache;

import com.wildma.pictureselector.PictureBean;
import com.wildma.pictureselector.PictureSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserCenterTest extends AppTest {
    /**
     * Built by the first `login` and reused afterwards, so results delivered back from the account
     * pages and later clicks on its user-centre button reach the same activity.
     */
    private MainActivity main;

    /** Logs in by SMS code from the main screen's entry, then opens the user centre there. */
    private LibUserCenterMain login(String phone) {
        if (main == null) {
            // Only the first call builds the activity, because `logOutAndIn` calls `login` again
            // and must land on the activity that received the log-out result.
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        main.findViewById(R.id.btn_user_center).performClick();
        // While logged out, the user-centre button opens LibAutoLogin, and that page opens
        // LibLogin; the code-login page is then opened by the `tv_login_verifycode` click.
        LibAutoLogin auto = next(main, LibAutoLogin.class);
        LibLogin page = next(auto, LibLogin.class);
        page.findViewById(R.id.tv_login_verifycode).performClick();
        // a finished page is destroyed, so its SMS handler stops answering later codes
        ActivityController<LibVerifyCodeLogin> sms = Robolectric.buildActivity(LibVerifyCodeLogin.class, shadowOf(page).getNextStartedActivity()).setup();
        LibVerifyCodeLogin code = sms.get();
        ((CheckBox) code.findViewById(R.id.scb_setting_remind_alarm)).setChecked(true);
        verify(code, phone);
        // Passing the result back to LibLogin only makes sense once the code page has finished
        // after a successful login.
        await(code::isFinishing);
        deliver(code, page);
        sms.destroy();
        // no answer may outlive the test: the next one would get it
        await(() -> !LibSpCache.getInstance(page).getClause().isEmpty());
        // Results travel back one page at a time in start order: LibLogin to LibAutoLogin, then
        // LibAutoLogin to main.
        deliver(page, auto);
        deliver(auto, main);
        // Once logged in, the same button opens the user centre instead of the login chain.
        main.findViewById(R.id.btn_user_center).performClick();
        return next(main, LibUserCenterMain.class);
    }

    /** Types the phone, asks for a code and sends the code the SMS stand-in issued. */
    private static void verify(Activity page, String phone) {
        type(page, R.id.email, phone);
        page.findViewById(R.id.get_verifycode).performClick();
        // Waits until the code button turns unclickable, which follows the code request, before
        // `smsCode(phone)` is read and typed.
        await(() -> !page.findViewById(R.id.get_verifycode).isClickable());
        type(page, R.id.code, smsCode(phone));
        page.findViewById(R.id.email_sign_in_button).performClick();
    }

    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Idles the main looper after the click so that work posted by the dialog's handler runs
     * before the caller asserts anything.
     */
    private static void answer(boolean yes) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? BUTTON_POSITIVE : BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The `user_sign_out` row opens LibUserCenterSub rather than signing out; actual log-out is
     * `btn_log_out` on that sub page.
     */
    private static LibUserCenterSub more(LibUserCenterMain center) {
        center.findViewById(R.id.user_sign_out).performClick();
        return next(center, LibUserCenterSub.class);
    }

    /**
     * The phone passed in may differ from the current account, which the phone-change test relies
     * on. The result is the user centre of the new login.
     */
    private LibUserCenterMain logOutAndIn(LibUserCenterMain center, String phone) {
        LibUserCenterSub sub = more(center);
        sub.findViewById(R.id.btn_log_out).performClick();
        answer(true);
        deliver(sub, center);
        deliver(center, main);
        return login(phone);
    }

    /** The floating editor the page opened, with this text typed and sent (or cancelled). */
    private static void edit(String text, boolean send) {
        // Reads the next activity started anywhere in the application, so this must run right
        // after the click that opens the editor. The editor has to finish on both send and cancel.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(Editor_FloatActivity.class, intent).setup().get();
        type(editor, R.id.et_write, text);
        editor.findViewById(send ? R.id.tv_send : R.id.tv_cancel).performClick();
        assertTrue(editor.isFinishing());
    }

    private static Map<String, Object> account(String phone) {
        // Returns null once no account holds that phone, as the phone-change and deletion tests
        // check.
        return server.account(phone);
    }

    @Test
    public void profileGenderAndEmail() {
        String phone = "13800000001";
        LibUserCenterMain c = login(phone);
        assertEquals(account(phone).get("nick_name_"), text(c, R.id.user_tv_nick_name));
        assertEquals(phone, text(c, R.id.user_tv_phone));
        assertEquals("未知", text(c, R.id.user_tv_gender));
        c.findViewById(R.id.user_sb_gender).performClick();
        // Each click of `user_sb_gender` steps the gender from 未知 to 男 to 女, and the server stores
        // 1 and then 2.
        await(() -> text(c, R.id.user_tv_gender).equals("男"));
        assertEquals(1, account(phone).get("gender_"));
        c.findViewById(R.id.user_sb_gender).performClick();
        await(() -> text(c, R.id.user_tv_gender).equals("女"));
        assertEquals(2, account(phone).get("gender_"));

        c.findViewById(R.id.user_rl_email).performClick();
        edit("me@example.com", true);
        await(() -> text(c, R.id.user_tv_email).equals("me@example.com"));
        assertEquals("me@example.com", account(phone).get("email_"));
        // Cancelling the editor must leave the email alone, which is checked on a freshly opened
        // centre and again after logging out and in.
        c.findViewById(R.id.user_rl_email).performClick();
        edit("other@example.com", false);

        main.findViewById(R.id.btn_user_center).performClick();
        LibUserCenterMain again = next(main, LibUserCenterMain.class);
        assertEquals("me@example.com", text(again, R.id.user_tv_email));
        again = logOutAndIn(again, phone);
        assertEquals("me@example.com", text(again, R.id.user_tv_email));
        assertEquals("女", text(again, R.id.user_tv_gender));
    }

    /**
     * Native graphics makes the JPEG really encode and decode, so the bitmap width seen in the
     * views can be checked against 37.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarUploadedShownAndKeptForLogin() throws Exception {
        String phone = "13800000002";
        LibUserCenterMain c = login(phone);
        c.findViewById(R.id.login_rounded_view).performClick();
        Intent pick = shadowOf(c).getNextStartedActivity();
        assertEquals(PictureSelectActivity.class.getName(), pick.getComponent().getClassName());
        File file = new File(c.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 37×37 picture has a width that no default image is expected to share, so
            // `width(...) == 37` identifies the uploaded avatar.
            Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The path with an extra "x" points to no file, so the upload fails with a toast and
        // `portrait_` stays "".
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picture_result", new PictureBean(file.getPath() + "x", true)));
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传失败"));
        assertEquals("", account(phone).get("portrait_"));
        // With the real file, the server's `portrait_` becomes the account id, and the avatar view
        // shows the 37-pixel bitmap.
        shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("picture_result", new PictureBean(file.getPath(), true)));
        String id = (String) account(phone).get("id_");
        await(() -> id.equals(account(phone).get("portrait_")) && width(c, R.id.login_rounded_view) == 37);
        main.findViewById(R.id.btn_user_center).performClick();
        assertEquals(37, width(next(main, LibUserCenterMain.class), R.id.login_rounded_view));

        // Clearing the clause and then building LibLogin directly checks that the remembered phone
        // and avatar come back. The await waits for the clause to be set again before the login
        // page's fields are read.
        LibSpCache.getInstance(c).saveClause("");
        LibLogin next = Robolectric.buildActivity(LibLogin.class).setup().get();
        await(() -> !LibSpCache.getInstance(c).getClause().isEmpty());
        assertEquals(phone, text(next, R.id.email));
        assertEquals(37, width(next, R.id.login_rounded_view));
    }

    private static int width(Activity page, int id) {
        // Assumes the view holds a BitmapDrawable; any other drawable would make this cast throw.
        return ((BitmapDrawable) ((ImageView) page.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void phoneChangeNeedsNewFreePhoneAndCode() {
        String taken = "13800000003", phone = "13800000004", fresh = "13800000005";
        // Logging in as `taken` first registers that number, so it is already in use when the
        // account on `phone` later asks to move to it.
        LibUserCenterMain c = logOutAndIn(login(taken), phone);
        String id = (String) account(phone).get("id_");
        c.findViewById(R.id.user_rl_phone).performClick();
        ActivityController<LibResetPhone> first = Robolectric.buildActivity(LibResetPhone.class, shadowOf(c).getNextStartedActivity()).setup();
        LibResetPhone page = first.get();
        // Asking for a code for the account's current phone is refused locally with a toast before
        // any code is requested.
        type(page, R.id.email, phone);
        page.findViewById(R.id.get_verifycode).performClick();
        assertEquals("请填写新的手机号", ShadowToast.getTextOfLatestToast());
        // A number registered to another account is refused, the page stays open and the account
        // keeps its phone.
        verify(page, taken);
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals(id, account(phone).get("id_"));
        // Destroyed so that this page's SMS handling cannot answer the codes of the second
        // attempt.
        first.destroy();

        c.findViewById(R.id.user_rl_phone).performClick();
        page = next(c, LibResetPhone.class);
        verify(page, fresh);
        await(page::isFinishing);
        // After a successful change the old phone has no record, the same id sits under `fresh`,
        // and both the centre and the cached user name show the new number.
        assertNull(account(phone));
        assertEquals(id, account(fresh).get("id_"));
        deliver(page, c);
        assertEquals(fresh, text(c, R.id.user_tv_phone));
        assertEquals(fresh, LibSpCache.getInstance(c).getUserName());
    }

    @Test
    public void logOutClearsAccountAndTellsCaller() {
        LibUserCenterMain c = login("13800000006");
        LibUserCenterSub sub = more(c);
        sub.findViewById(R.id.btn_log_out).performClick();
        // Declining the confirmation leaves the sub page open and the user logged in.
        answer(false);
        assertFalse(sub.isFinishing());
        assertTrue(ScyhAccountLib.getInstance().isLogin());
        sub.findViewById(R.id.btn_log_out).performClick();
        answer(true);
        // Result code 2020001 is set on the sub page, carried over by the centre to main, and main
        // then shows the log-out toast.
        assertEquals(2020001, shadowOf(sub).getResultCode());
        assertFalse(ScyhAccountLib.getInstance().isLogin());
        deliver(sub, c);
        assertEquals(2020001, shadowOf(c).getResultCode());
        deliver(c, main);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_user_center).performClick();
        // After log-out the user-centre button opens LibAutoLogin again.
        next(main, LibAutoLogin.class);
    }

    @Test
    public void vipCardAndKefu() {
        String phone = "13800000007";
        LibUserCenterMain c = login(phone);
        assertEquals("开通会员", text(c, R.id.tv_usercenter_vip));
        assertEquals("解锁全部功能", text(c, R.id.tv_usercenter_vip_sub));
        assertFalse(((CompoundButton) c.findViewById(R.id.sb_vip)).isChecked());
        c.findViewById(R.id.user_rl_kefu).performClick();
        LibKefu kefu = next(c, LibKefu.class);
        String app = ScyhAccountLib.getInstance().getAppId();
        assertEquals(app + "客服", text(kefu, R.id.tv_kefu_name));
        kefu.findViewById(R.id.btn_copy_not_vip).performClick();
        ClipboardManager clip = (ClipboardManager) kefu.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app + "_kefu", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Without VIP, the kefu page hides its VIP block and copies the plain `_kefu` contact.
        assertEquals(View.GONE, kefu.findViewById(R.id.ly_kefu_vip).getVisibility());

        // The expiry and the count 5 given here appear in the VIP subtitle after re-login.
        // Re-login is needed because the open centre shows the state from its own login.
        server.grantVip((String) account(phone).get("id_"), "2099-01-01 00:00:00", Map.of(0, 5));
        c = logOutAndIn(c, phone);
        assertEquals("会员", text(c, R.id.tv_usercenter_vip));
        assertEquals("录制剩5次\r\nvip<:2099-01-01 00:00:00", text(c, R.id.tv_usercenter_vip_sub));
        assertTrue(((CompoundButton) c.findViewById(R.id.sb_vip)).isChecked());
        c.findViewById(R.id.user_rl_kefu).performClick();
        kefu = next(c, LibKefu.class);
        assertEquals(View.VISIBLE, kefu.findViewById(R.id.ly_kefu_vip).getVisibility());
        assertEquals("000-00000000", text(kefu, R.id.tv_kefu_vip_code));
    }

    @Test
    public void clausePolicyAndAbout() {
        LibUserCenterMain c = login("13800000008");
        String app = ScyhAccountLib.getInstance().getAppId();
        c.findViewById(R.id.rl_usercenter_clause).performClick();
        LibAgreements page = next(c, LibAgreements.class);
        // Both rows open LibAgreements, and the title and text differ by the row that was clicked.
        assertEquals("软件使用协议", page.getSupportActionBar().getTitle());
        assertEquals(app + "软件使用协议：请合法使用本软件。", text(page, R.id.provision_content));
        c.findViewById(R.id.rl_usercenter_policy).performClick();
        page = next(c, LibAgreements.class);
        assertEquals("隐私政策", page.getSupportActionBar().getTitle());
        assertEquals(app + "隐私政策：账户信息只用于登录和会员服务。", text(page, R.id.provision_content));
        c.findViewById(R.id.rl_usercenter_about).performClick();
        LibAbout about = next(c, LibAbout.class);
        assertEquals("屏幕录制", text(about, R.id.tv_about_name));
        assertEquals("v:1.0", text(about, R.id.tv_about_version));
    }

    @Test
    public void nicknameAndSignEdited() {
        String phone = "13800000009";
        LibUserCenterMain c = login(phone);
        LibUserCenterSub sub = more(c);
        sub.findViewById(R.id.user_rl_modifyuser).performClick();
        LibAccountModify page = next(sub, LibAccountModify.class);
        // An empty nickname is refused with a toast and the page stays open; the second submit
        // with a nickname and signature finishes with result 202002.
        type(page, R.id.act_name, "");
        page.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(page, R.id.act_name, "小明");
        type(page, R.id.act_sign, "天天向上");
        page.findViewById(R.id.email_sign_in_button).performClick();
        await(page::isFinishing);
        assertEquals(202002, shadowOf(page).getResultCode());
        assertEquals("小明", account(phone).get("nick_name_"));
        assertEquals("天天向上", account(phone).get("sign_"));
        deliver(page, sub);
        // Going home from the sub page passes the result on to the centre, which must then show
        // the edited nickname and signature.
        shadowOf(sub).clickMenuItem(android.R.id.home);
        deliver(sub, c);
        assertEquals("小明", text(c, R.id.user_tv_nick_name));
        assertEquals("天天向上", text(c, R.id.user_tv_signature));
    }

    @Test
    public void feedbackReachesServerUnlessEmpty() {
        String phone = "13800000010";
        LibUserCenterSub sub = more(login(phone));
        sub.findViewById(R.id.user_rl_feedback).performClick();
        // The empty feedback is sent through the editor too, yet the server ends with exactly one
        // feedback entry, the non-empty one.
        edit("", true);
        sub.findViewById(R.id.user_rl_feedback).performClick();
        edit("录屏没有声音", true);
        await(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.feedbacks().size());
        Map<String, Object> sent = server.feedbacks().get(0);
        assertEquals("录屏没有声音", sent.get("content"));
        assertEquals(phone, sent.get("phone"));
    }

    @Test
    public void shareOpensShareSheetOrSaysNone() {
        LibUserCenterSub sub = more(login("13800000011"));
        sub.findViewById(R.id.user_rl_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(sub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("推荐你使用" + ScyhAccountLib.getInstance().getAppId(), send.getStringExtra(Intent.EXTRA_TEXT));

        // With an empty share JSON, the same row shows a toast instead of the popup.
        ScyhAccountLib.getInstance().getApp().setJson_share_("");
        sub.findViewById(R.id.user_rl_share).performClick();
        assertEquals("当前没有可以分享的内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRefusedByTheServerSaysSo() {
        String phone = "13800000013";
        login(phone);
        ScyhAccountLib lib = ScyhAccountLib.getInstance();
        boolean[] gone = new boolean[1];
        // deleted elsewhere first, so the page's own request is refused
        new NetTrafficImpl().unRegister(new NetTrafficImpl.ITrafficCallback<Integer>() {
            public void onSuccess(Integer code) {
                // Set only when the callback reports code 0, the success code `await` waits for.
                gone[0] = code == 0;
            }

            public void onFailure(String message) {
            }
        }, lib.getLoginAccountId(), lib.getAppId());
        await(() -> gone[0]);
        // Built without an intent, because only the page's own delete request and its refusal are
        // under test here.
        LibUnRegister page = Robolectric.buildActivity(LibUnRegister.class).setup().get();
        verify(page, phone);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        answer(true);
        await(() -> "删除失败,请稍后再试，或者联系客服...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void deleteAccountWaitsThenNeedsCode() throws Exception {
        String phone = "13800000012";
        LibUserCenterMain c = login(phone);
        LibUserCenterSub sub = more(c);
        sub.findViewById(R.id.user_rl_unregister).performClick();
        answer(true);
        LibUnRegisterWarning back = next(sub, LibUnRegisterWarning.class);
        // Backing out of the warning page with the home item must return to the sub page without
        // deleting anything.
        back.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        deliver(back, sub);
        assertFalse("backing out deletes nothing", sub.isFinishing());
        sub.findViewById(R.id.user_rl_unregister).performClick();
        answer(true);
        // Taken before the warning page opens, so the measured time covers its whole countdown.
        long start = System.currentTimeMillis();
        LibUnRegisterWarning warning = next(sub, LibUnRegisterWarning.class);
        View wait = warning.findViewById(R.id.btn_wait_delete);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the button still shows a countdown label that starts with "下一步(".
        assertTrue(text(warning, R.id.btn_wait_delete).startsWith("下一步("));
        // the page counts wall-clock time, so the test waits the real 10 s
        while (!wait.isClickable()) {
            // Caps the wait at 15 s, so a countdown that never ends fails the test instead of
            // hanging it.
            assertTrue(System.currentTimeMillis() - start < 15000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // At least 9 s must have passed before the button unlocked, so an early unlock fails the
        // test.
        assertTrue(System.currentTimeMillis() - start >= 9000);
        assertEquals("下一步", text(warning, R.id.btn_wait_delete));
        wait.performClick();
        LibUnRegister page = next(warning, LibUnRegister.class);
        // The deletion page opens with the account's phone already filled in.
        assertEquals(phone, text(page, R.id.email));
        verify(page, phone);
        await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answer(true);
        await(page::isFinishing);
        assertNull(account(phone));
        deliver(page, warning);
        deliver(warning, sub);
        deliver(sub, c);
        // Result 2020004 travels from the deletion page up to the centre, and main then shows the
        // 账户已注销 toast.
        assertEquals(2020004, shadowOf(c).getResultCode());
        deliver(c, main);
        assertEquals("账户已注销", ShadowToast.getTextOfLatestToast());
    }
}
