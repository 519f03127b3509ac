package cn.rennolor.module_ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.rennolor.AppTest;
import cn.rennolor.module_ad.DefaultImp.DefaultBannerListenerImp;
import cn.rennolor.module_ad.DefaultImp.DefaultRewardListenerImp;
import cn.rennolor.module_ad.DefaultImp.DefaultSplashListenerImp;
import cn.rennolor.module_ad.view.AdDialog;

import com.zalbetia.togetherad.csj.NativeViewCsjSimple4;

import java.time.Duration;
import java.util.Map;
import java.util.TreeSet;

import kotlin.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AdModuleTest extends AppTest {
    private final StringBuilder calls = new StringBuilder();

    private static String text(AdDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int shown(AdDialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    @Test
    public void adDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdDialog d = new AdDialog(activity).setMessage("内容").setPositive("好的").setNegtive("不要")
                .setImageResId(R.mipmap.ic_launcher).setOnClickBottomListener(new AdDialog.OnClickBottomListener() {
                    public void onPositiveClick() { calls.append("positive "); }
                    public void onNegtiveClick() { calls.append("negative "); }
                });
        d.show();
        assertEquals("温馨提示", text(d, R.id.title));
        assertEquals("内容", text(d, R.id.message));
        assertEquals("好的", text(d, R.id.positive));
        assertEquals("不要", text(d, R.id.negtive));
        assertEquals(View.VISIBLE, shown(d, R.id.image));
        assertEquals(View.VISIBLE, shown(d, R.id.column_line));
        d.findViewById(R.id.positive).performClick();
        d.findViewById(R.id.negtive).performClick();
        assertEquals("positive negative ", calls.toString());
        assertTrue(d.isShowing());

        ViewGroup ad = d.findViewById(R.id.adContainer);
        ad.addView(new View(activity));
        d.dismiss();
        d.setTitle(null).setPositive(null).setNegtive(null).setImageResId(-1).setSingle(true).show();
        assertEquals(0, ad.getChildCount());
        assertEquals(View.GONE, shown(d, R.id.title));
        assertEquals("确定", text(d, R.id.positive));
        assertEquals("取消", text(d, R.id.negtive));
        assertEquals(View.GONE, shown(d, R.id.image));
        assertEquals(View.GONE, shown(d, R.id.negtive));
        assertEquals(View.GONE, shown(d, R.id.column_line));
        d.findViewById(R.id.close).performClick();
        assertFalse(d.isShowing());
        assertEquals("positive negative ", calls.toString());
    }

    @Test
    public void defaultListenersReport() {
        DefaultSplashListenerImp splash = () -> { };
        DefaultBannerListenerImp banner = () -> { };
        DefaultRewardListenerImp reward = () -> { };
        reward.onAdExpose("csj");
        splash.onAdExposure("csj");
        splash.onAdClicked("csj");
        banner.onAdExpose("csj");
        banner.onAdClicked("csj");
        reward.onAdShow("csj");
        reward.onAdClicked("csj");
        await(() -> server.advReports().size() == 6);
        TreeSet<String> got = new TreeSet<>();
        for (Map<String, Object> r : server.advReports()) {
            got.add(r.get("app") + " " + r.get("from") + " " + r.get("type") + r.get("operate"));
        }
        assertEquals("[screenrecorder 穿山甲 11, screenrecorder 穿山甲 12, screenrecorder 穿山甲 21, "
                + "screenrecorder 穿山甲 22, screenrecorder 穿山甲 31, screenrecorder 穿山甲 32]", got.toString());
    }

    private FrameLayout nativeAd(String type) {
        FrameLayout box = new FrameLayout(RuntimeEnvironment.getApplication());
        new NativeViewCsjSimple4(t -> {
            calls.append(t);
            return Unit.INSTANCE;
        }).showNative(type, Map.of("title", "标题" + type, "desc", "说明"), box, null);
        return box;
    }

    @Test
    public void nativeViewDismissesOnceAfterFiveSecondsOrOnSkip() {
        FrameLayout box = nativeAd("a");
        assertEquals("标题a", ((TextView) box.findViewById(com.zalbetia.togetherad.csj.R.id.tv_title)).getText().toString());
        assertEquals("说明", ((TextView) box.findViewById(com.zalbetia.togetherad.csj.R.id.tv_desc)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals("", calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("a", calls.toString());

        box = nativeAd("b");
        box.getChildAt(1).performClick();
        assertEquals("ab", calls.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("ab", calls.toString());
    }
}
