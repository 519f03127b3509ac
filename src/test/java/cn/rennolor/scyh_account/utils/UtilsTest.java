/*
 * Checks the account library's utility classes under Robolectric, one area per test: time
 * formatting and date arithmetic, phone validation and file copying, typed preferences and per-key
 * local-use counters, the dialog helpers' buttons, and the flow layout's wrapping. The tests share
 * only the application context in `app`.
 */
package cn.rennolor.scyh_account.utils;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.Button;

import cn.rennolor.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class UtilsTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void timeUtils() {
        // 90061 s is 86400 + 3600 + 60 + 1, giving one of each unit. The seconds part is kept even
        // at zero, as 3600 gives "1时0秒", while other zero units are dropped.
        assertEquals("1日1时1分1秒", TimeUtils.getDescriptBySeconds(90061));
        assertEquals("1时0秒", TimeUtils.getDescriptBySeconds(3600));
        assertEquals("1年1月59秒", TimeUtils.getDescriptBySeconds(390 * 86400 + 59));
        // Negative input gives "0秒" instead of a negative count.
        assertEquals("0秒", TimeUtils.getDescriptBySeconds(-5));

        // Day before and day after cross month and year ends, including the leap day of 2024 and
        // its absence in 2023.
        assertEquals("2024-02-29", TimeUtils.getSpecifiedDayBefore("2024-03-01"));
        assertEquals("2023-02-28", TimeUtils.getSpecifiedDayBefore("2023-03-01"));
        assertEquals("2024-01-01", TimeUtils.getSpecifiedDayAfter("2023-12-31"));

        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("刚刚", TimeUtils.getTimeFriendShow(TimeUtils.getStringDate()));
        // Dates one and two years back show 去年 and 前年 with month, day and minutes. Older dates
        // show the full year, and a date without a time comes back unchanged.
        assertEquals("去年 6月5日 07:08", TimeUtils.getTimeFriendShow((year - 1) + "-06-05 07:08:09"));
        assertEquals("前年 12月31日 23:59", TimeUtils.getTimeFriendShow((year - 2) + "-12-31 23:59:00"));
        assertEquals("2001年1月2日 03:04", TimeUtils.getTimeFriendShow("2001-01-02 03:04:05"));
        assertEquals("2024-01-01", TimeUtils.getTimeFriendShow("2024-01-01"));
        // A string without a time part doesn't parse and gives null, and unparseable text converts
        // to 0.
        assertNull(TimeUtils.getDateFromString("2024-01-01"));
        assertEquals(0, TimeUtils.convert2long("soon"));
    }

    @Test
    public void libUtils() throws Exception {
        assertTrue(LibUtils.isMobile("19912345678"));
        // Rejected cases: null, empty, a 129 prefix, 10 and 12 digits, and a non-digit.
        for (String s : new String[]{null, "", "12912345678", "1991234567", "199123456789", "1991234567a"}) {
            assertFalse(s, LibUtils.isMobile(s));
        }

        File dir = app.getCacheDir();
        File file = new File(dir, "a/b/f.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "hi".getBytes());
        File copy = new File(dir, "copy.txt");
        // A missing source and a directory source both fail and leave no copy file behind.
        assertFalse(LibUtils.copyFile(new File(dir, "none").getPath(), copy.getPath()));
        assertFalse(LibUtils.copyFile(new File(dir, "a").getPath(), copy.getPath()));
        assertFalse(copy.exists());
        assertTrue(LibUtils.copyFile(file.getPath(), copy.getPath()));
        assertEquals("hi", new String(Files.readAllBytes(copy.toPath())));

        // `copyFolder` copies nested directories, so `a/b/f.txt` turns up as `c/b/f.txt`.
        assertTrue(LibUtils.copyFolder(new File(dir, "a").getPath(), new File(dir, "c").getPath()));
        assertEquals("hi", new String(Files.readAllBytes(new File(dir, "c/b/f.txt").toPath())));
        assertFalse(LibUtils.copyFolder(new File(dir, "none").getPath(), new File(dir, "d").getPath()));
    }

    @Test
    public void preferencesKeepTypesAndLocalUseCounts() {
        SharedPreferencesHelper h = new SharedPreferencesHelper(app, "t");
        h.put("b", true);
        h.put("i", 5);
        h.put("s", "x");
        assertEquals(true, h.getSharedPreference("b", false));
        assertEquals(5, h.getSharedPreference("i", 0));
        assertEquals("x", h.getSharedPreference("s", ""));
        // A missing key returns the default as given, including a null default.
        assertEquals(7, h.getSharedPreference("none", 7));
        assertNull(h.getSharedPreference("none", null));
        h.remove("i");
        assertEquals(0, h.getSharedPreference("i", 0));
        h.clear();
        assertEquals(false, h.getSharedPreference("b", false));

        LibSpCache sp = LibSpCache.getInstance(app);
        // Each `saveLocalUse` adds one to that key's count, so two calls give 2 while key 4 stays
        // 0.
        sp.saveLocalUse(3);
        sp.saveLocalUse(3);
        assertEquals(2, sp.getLocalUse(3));
        assertEquals(0, sp.getLocalUse(4));
        sp.resetLocalUse(3);
        assertEquals(0, sp.getLocalUse(3));
    }

    /** Clicks a button of the dialog shown last; returns its text. */
    private static String click(int which) {
        Button b = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
        b.performClick();
        // Idles the main looper so the listener runs before the caller checks what it recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return b.getText().toString();
    }

    @Test
    public void dialogButtonsReachTheListener() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> got = new ArrayList<>();
        DialogInterface.OnClickListener l = (d, which) -> got.add(which);
        DialogUtil.doubleButtomDialog(a, "t", "m", l);
        assertEquals("取消", click(BUTTON_NEGATIVE));
        DialogUtil.threeButtomDialog(a, "t", "m", l);
        assertEquals("不保存", click(BUTTON_NEGATIVE));
        DialogUtil.threeButtomDialog(a, "t", "m", l);
        assertEquals("取消", click(BUTTON_NEUTRAL));
        DialogUtil.singleButtomDialog(a, "t", "m", l);
        assertEquals("好的", click(BUTTON_POSITIVE));
        // Each helper passes the clicked button's constant to the listener, in click order.
        assertEquals(Arrays.asList(BUTTON_NEGATIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL, BUTTON_POSITIVE), got);

        StringBuilder picked = new StringBuilder();
        DialogUtil.multiplePickDialog(a, "t", "是", "跳过", "否", new DialogUtil.OnThreeOptionListener() {
            public void positive(DialogInterface d) {
                picked.append("p");
            }

            public void neutral(DialogInterface d) {
                picked.append("n");
            }

            public void negative(DialogInterface d) {
                picked.append("g");
            }
        });
        // Only the neutral callback runs for the neutral button.
        assertEquals("跳过", click(BUTTON_NEUTRAL));
        assertEquals("n", picked.toString());
    }

    @Test
    public void flowLayoutWrapsAtItsWidthWithMargins() {
        XCFlowLayout flow = new XCFlowLayout(app, null);
        View[] v = new View[3];
        for (int i = 0; i < 3; i++) {
            v[i] = new View(app);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(130, 40);
            lp.setMargins(10, 5, 10, 5);
            flow.addView(v[i], lp);
        }
        // Each child takes 130 + 10 + 10 = 150 px across and 40 + 5 + 5 = 50 px down, so two fit
        // in 300 px and the third wraps, giving a height of 2 × 50 = 100.
        flow.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(100, flow.getMeasuredHeight());
        flow.layout(0, 0, 300, 100);
        // The second child starts after the first child's 150 px plus its own left margin, so its
        // left edge is 160. The wrapped third child sits at left 10, top 50 + 5 = 55, and right 10
        // + 130 = 140.
        assertEquals(160, v[1].getLeft());
        assertEquals(5, v[1].getTop());
        assertEquals(10, v[2].getLeft());
        assertEquals(55, v[2].getTop());
        assertEquals(140, v[2].getRight());
    }
}
