package cn.rennolor.module_ad;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.zalbetia.togetherad.core.TogetherAd;
import com.zalbetia.togetherad.core.helper.AdHelperSplash;
import com.zalbetia.togetherad.core.listener.SplashListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Front of the ad SDK for the app: registers the ids and asks for the splash ad.
 */
public class AdUtil {
    private static AdUtil instance;

    public static synchronized AdUtil getInstance() {
        if (instance == null) {
            instance = new AdUtil();
        }
        return instance;
    }

    /**
     * Registers the app name and the splash, banner and reward ids given under the keys the
     * application uses.
     */
    public void adInit(Context context, Map<String, String> map) {
        TogetherAd.init(context, map.get("应用名称"), map.get("穿山甲广告ID"));
        TogetherAd.setPlacement(TogetherAdAlias.AD_SPLASH, map.get("穿山甲开屏广告ID"));
        TogetherAd.setPlacement(TogetherAdAlias.AD_BANNER, map.get("穿山甲Banner广告ID"));
        TogetherAd.setPlacement(TogetherAdAlias.AD_REWARD, map.get("穿山甲激励广告ID"));
    }

    /**
     * Asks for a splash ad in the container; every event goes to the listener. Nothing is asked
     * once the activity is gone.
     */
    public void requestSplashAd(WeakReference<? extends Activity> activity, FrameLayout container, SplashListener listener) {
        Activity host = activity.get();
        if (host != null) {
            AdHelperSplash.show(host, TogetherAdAlias.AD_SPLASH, container, listener);
        }
    }
}
