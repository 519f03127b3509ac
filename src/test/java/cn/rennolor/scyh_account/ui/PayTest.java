/*
 * Drives the LibPay purchase page against the server. login() skips the screens: it calls
 * NetTrafficImpl.loginVerifyCode and saves the account and VIP as a login would. open() waits
 * until the product list is filled or the page has closed, then runs pending main-looper work so
 * row checks and tags are drawn. Tests cover agreement gating, a declined then a paid payment,
 * product selection, and closing when nothing is for sale or the server cannot be reached.
 */
package cn.rennolor.scyh_account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.rennolor.AppTest;
import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.model.vip.VipResponseModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.SwitchButton;

import com.alipay.sdk.app.PayTask;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends AppTest {

    /**
     * onFailure throws, so a refused login fails the test; the response is saved only after the
     * wait sees it.
     */
    private void login(String phone) {
        Pojo_AccountResponse[] answer = new Pojo_AccountResponse[1];
        new NetTrafficImpl().loginVerifyCode(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
            @Override
            public void onFailure(String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onSuccess(Pojo_AccountResponse response) {
                answer[0] = response;
            }
        }, phone, ScyhAccountLib.getInstance().getAppId());
        await(() -> answer[0] != null);
        ScyhAccountLib.getInstance().saveLoginAccount(new AccountModel(answer[0]));
        ScyhAccountLib.getInstance().saveVip(answer[0].getVip());
    }

    private LibPay open() {
        LibPay pay = Robolectric.buildActivity(LibPay.class).setup().get();
        // Waits for either outcome, because a failed load closes the page without ever setting an
        // adapter.
        await(() -> pay.isFinishing() || ((ListView) pay.findViewById(R.id.lv_products)).getAdapter() != null);
        settle();
        return pay;
    }

    /**
     * Runs main-looper tasks due within the next 100 ms, which the list and tag updates need after
     * a load or a tap.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * getChildAt counts on-screen rows; all three products fit, so the index equals the product
     * row.
     */
    private static boolean checked(ListView list, int row) {
        return ((SwitchButton) list.getChildAt(row).findViewById(R.id.pay_check)).isChecked();
    }

    private static List<String> tags(Activity pay) {
        ViewGroup flow = pay.findViewById(R.id.flowlayout);
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            tags.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return tags;
    }

    @Test
    public void paysAndOpensVipOnlyWhenThePaymentIsPaid() {
        login("13900000001");
        LibPay pay = open();
        View submit = pay.findViewById(R.id.btn_pay_submit);
        // Without the agreement box ticked, submit only shows a toast.
        submit.performClick();
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.scb_setting_remind_alarm).performClick();
        assertEquals("我已阅读并同意[", ((TextView) pay.findViewById(R.id.tv_agree_read_and_check)).getText().toString());
        submit.performClick();
        // The first submit is not answered as paid, so the page shows the failure toast, stays
        // open and leaves VIP at 0.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        String order = PayTask.getLastOrderInfo();
        // The server must accept the order string's signature, and the string must carry the RSA
        // sign type and the expected URL-encoded text.
        assertTrue(order, server.verifyOrder(order));
        assertTrue(order, order.contains("sign_type=RSA&") && order.contains("%E9%AB%98%E7%BA%A7%E4%BC%9A%E5%91%98"));
        assertFalse(pay.isFinishing());
        assertEquals(0, ScyhAccountLib.getInstance().getVip().getVip());

        // This time PayTask answers paid for order T100 and the server marks T100 paid, so the
        // page closes with RESULT_OK and the saved VIP is updated.
        PayTask.answerPaidOnce("T100");
        server.markPaid("T100");
        submit.performClick();
        await(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        VipResponseModel vip = LibSpCache.getInstance(pay).getVip();
        assertEquals(1, vip.getVip());
        assertEquals("高级会员", vip.getName());
    }

    @Test
    public void recommendedPriceIsCheckedAndATapMovesTheCheckAndTags() {
        login("13900000002");
        LibPay pay = open();
        ListView list = pay.findViewById(R.id.lv_products);
        // Row 1, the recommended price, starts checked with its marker visible, and the tags show
        // that product's perks.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(checked(list, 1));
        assertFalse(checked(list, 0));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.pay_ivtj).getVisibility());
        assertEquals(List.of("去除广告", "高清录制", "录制50次"), tags(pay));

        // Tapping row 0 moves the check there and changes the last tag to that product's count.
        list.getChildAt(0).performClick();
        settle();
        assertTrue(checked(list, 0));
        assertFalse(checked(list, 1));
        assertEquals(List.of("去除广告", "高清录制", "录制10次"), tags(pay));

        pay.findViewById(R.id.use_provision).performClick();
        LibAgreements terms = next(pay, LibAgreements.class);
        assertEquals("购买即表示同意《会员服务协议》", ((TextView) terms.findViewById(R.id.provision_content)).getText().toString());
    }

    @Test
    public void noPriceOrAFailedLoadClosesThePageWithAMessage() throws Exception {
        login("13900000003");
        // With nothing for sale the page closes itself with a message; selling is turned back on
        // in finally for later tests.
        server.setSelling(false);
        try {
            assertTrue(open().isFinishing());
            assertEquals("当前没有可用于开通Vip的产品", ShadowToast.getTextOfLatestToast());
        } finally {
            server.setSelling(true);
        }

        String root = System.getProperty("scyh_account.server");
        // Binding port 0 takes a free port, and closing it at once leaves nothing listening there,
        // so the product load fails with a network error and the page closes.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("scyh_account.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            assertTrue(open().isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
        } finally {
            System.setProperty("scyh_account.server", root);
        }
    }
}
