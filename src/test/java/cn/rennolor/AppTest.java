package cn.rennolor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.smssdk.SMSSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.AccountServer;

/**
 * Runs the app under Robolectric with the real manifest and application, against the account
 * server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static AccountServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AccountServer.start(0);
        System.setProperty("scyh_account.server", server.root());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Singletons outlive a test; the app of this test starts with none, then its config arrives in its storage. */
    @Before
    public void freshApp() throws Exception {
        // bound to this test's app at once, so a late answer of the previous test can't bind it to that one's storage
        setStatic(LibSpCache.class, "instance", null);
        LibSpCache.getInstance(RuntimeEnvironment.getApplication());
        ((List<?>) getStatic(SMSSDK.class, "HANDLERS")).clear();
        ScyhAccountLib lib = ScyhAccountLib.getInstance();
        Field app = ScyhAccountLib.class.getDeclaredField("app");
        app.setAccessible(true);
        if (app.get(lib) != null) {
            // its config came before the rebind above and went to the previous test's storage: fetch it again
            Method fetch = ScyhAccountLib.class.getDeclaredMethod("getAppFromServer");
            fetch.setAccessible(true);
            fetch.invoke(lib);
        }
        await(() -> LibSpCache.getInstance(RuntimeEnvironment.getApplication()).getApp() != null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Lets the main looper run (answers from worker threads land there) until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity the caller started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished page's result back to the page that started it. */
    protected static void deliver(Activity page, Activity caller) {
        assertTrue("page still open", page.isFinishing());
        shadowOf(caller).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The last SMS code the SMS stand-in issued for the phone, read from its log line. */
    protected static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        String prefix = "code for " + phone + ": ";
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).msg.startsWith(prefix)) {
                return logs.get(i).msg.substring(prefix.length());
            }
        }
        throw new AssertionError("no code for " + phone);
    }
}
