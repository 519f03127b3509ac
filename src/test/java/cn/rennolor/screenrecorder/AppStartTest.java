/*
 * Robolectric tests start the app and follow it from launch onward. The first test checks the
 * launcher entry and the settings stored while the application starts. The splash helper answers
 * the splash screen's permission prompt, which leads either through the failed ad to the main
 * screen or to a toast and a timed exit. The last test takes the main screen's account button
 * through login, registration and the user centre's result codes. Outcomes are read from the
 * latest toast, and timed steps are reached by idling the main looper.
 */
package cn.rennolor.screenrecorder;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.rennolor.AppTest;
import cn.rennolor.module_ad.TogetherAdAlias;
import cn.rennolor.screenrecorder.ui.ADSplashActivity;
import cn.rennolor.screenrecorder.ui.MainActivity;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.permission.RequestPermissions;
import cn.rennolor.scyh_account.ui.LibAutoLogin;
import cn.rennolor.scyh_account.ui.LibLogin;
import cn.rennolor.scyh_account.ui.LibRegister;
import cn.rennolor.scyh_account.ui.LibUserCenterMain;
import cn.rennolor.scyh_account.utils.LibSpCache;

import com.zalbetia.togetherad.core.TogetherAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends AppTest {

    @Test
    public void appStartsWithConfigAndAds() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals(ADSplashActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        // A fresh LibSpCache on the same application reads the name back, so this passes only if
        // application start stored it.
        assertEquals("screenrecorder", new LibSpCache(app).getApp().getName_());
        assertEquals("screenrecorder_key", ScyhAccountLib.getInstance().getSmsConfig().getApp_key_());
        assertEquals("屏幕录制", TogetherAd.appName);
        // The placement comes from the map TogetherAd keeps, so null here means startup never
        // registered the splash alias.
        assertEquals("YOUR_PANGLE_SPLASH_AD_ID", TogetherAd.getPlacement(TogetherAdAlias.AD_SPLASH));
    }

    /** Starts the splash and answers its permission prompt, refusing the ones given by index. */
    private static ADSplashActivity splash(int... refused) {
        ADSplashActivity splash = Robolectric.buildActivity(ADSplashActivity.class).setup().get();
        // The splash must ask for permissions during setup, or this is null and the next line
        // throws NullPointerException.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(RequestPermissions.permissions, asked.requestedPermissions);
        // A new array is all 0, which is PackageManager.PERMISSION_GRANTED, and refused indexes
        // become -1, which is PERMISSION_DENIED; splash(1, 3) on four permissions gives {0, -1, 0,
        // -1}, and an index past the end throws ArrayIndexOutOfBoundsException.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i : refused) {
            results[i] = -1;
        }
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return splash;
    }

    @Test
    public void splashAllowedGoesThroughFailedAdToMain() {
        ADSplashActivity splash = splash();
        // AdHelperSplash reports onAdFailedAll at once, so with every permission granted the
        // splash finishes without showing an ad.
        await(splash::isFinishing);
        next(splash, MainActivity.class);
    }

    @Test
    public void splashRefusedToastsAndFinishesAfterPause() {
        // Refusing indexes 1 and 3 needs at least four requested permissions.
        ADSplashActivity splash = splash(1, 3);
        assertEquals("未获得需要的权限，即将退出应用", ShadowToast.getTextOfLatestToast());
        // Exactly one toast, so the refusal warns only once.
        assertEquals(1, ShadowToast.shownToastCount());
        // Pressing back during the pause must not end the screen early, as the next check shows.
        splash.onBackPressed();
        ShadowLooper.idleMainLooper(1986, MILLISECONDS);
        assertFalse(splash.isFinishing());
        // Nothing finishes after 1986 ms and one more millisecond finishes it, which pins the exit
        // delay to 1987 ms on the looper clock.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertTrue(splash.isFinishing());
        // An intent was started but has no component, so no screen of the app opened; with no
        // intent at all this line would throw NullPointerException.
        assertNull(shadowOf(splash).getNextStartedActivity().getComponent());
    }

    @Test
    public void mainEntryLogsInAndTellsResults() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("屏幕录制", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
        main.findViewById(R.id.btn_user_center).performClick();
        // With no one logged in, the button goes through LibAutoLogin and then LibLogin.
        LibAutoLogin auto = next(main, LibAutoLogin.class);
        LibLogin login = next(auto, LibLogin.class);
        // Backing out of login sends results back up the chain, login to auto-login to main, and
        // main then toasts "not logged in".
        login.onBackPressed();
        deliver(login, auto);
        deliver(auto, main);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.btn_user_center).performClick();
        auto = next(main, LibAutoLogin.class);
        login = next(auto, LibLogin.class);
        login.findViewById(cn.rennolor.scyh_account.R.id.tv_user_regist).performClick();
        LibRegister reg = next(login, LibRegister.class);
        String phone = "13800000401";
        ((TextView) reg.findViewById(cn.rennolor.scyh_account.R.id.email)).setText(phone);
        ((CheckBox) reg.findViewById(cn.rennolor.scyh_account.R.id.scb_setting_remind_alarm)).setChecked(true);
        reg.findViewById(cn.rennolor.scyh_account.R.id.get_verifycode).performClick();
        // The code is typed only after the "sent successfully" toast, so it is not read before the
        // send ends.
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) reg.findViewById(cn.rennolor.scyh_account.R.id.code)).setText(smsCode(phone));
        ((TextView) reg.findViewById(cn.rennolor.scyh_account.R.id.password)).setText("secret1");
        reg.findViewById(cn.rennolor.scyh_account.R.id.email_sign_in_button).performClick();
        // The register page must finish before its result can be handed to login.
        await(reg::isFinishing);
        deliver(reg, login);
        ((TextView) login.findViewById(cn.rennolor.scyh_account.R.id.password)).setText("secret1");
        login.findViewById(cn.rennolor.scyh_account.R.id.email_sign_in_button).performClick();
        await(login::isFinishing);
        deliver(login, auto);
        deliver(auto, main);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.btn_user_center).performClick();
        // Once logged in, the same button opens LibUserCenterMain for a result and skips
        // auto-login.
        ShadowActivity.IntentForResult centre = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LibUserCenterMain.class.getName(), centre.intent.getComponent().getClassName());
        // Result code 2020001 with no data must give the logged-out toast, and 2020004 must give
        // the account-cancelled toast.
        shadowOf(main).receiveResult(centre.intent, 2020001, null);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(centre.intent, 2020004, null);
        assertEquals("账户已注销", ShadowToast.getTextOfLatestToast());
    }
}
