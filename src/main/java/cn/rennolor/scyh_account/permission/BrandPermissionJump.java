/*
 * Picks a settings page by a lowercase match on Build.MANUFACTURER. A name containing "xiaomi" or
 * "huawei" goes to RequestPermissions' own opener for that maker, and any other maker gets the app
 * details intent. Each page is started from the activity held since getInstance.
 */
package cn.rennolor.scyh_account.permission;

import android.app.Activity;
import android.os.Build;

/**
 * Opens the phone maker's permission page, or the app details page elsewhere.
 */
public class BrandPermissionJump {
    private final Activity activity;

    private BrandPermissionJump(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new object bound to the given activity.
     */
    public static BrandPermissionJump getInstance(Activity activity) {
        return new BrandPermissionJump(activity);
    }

    public void jumpPermissionPage() {
        RequestPermissions permissions = RequestPermissions.getInstance();
        String brand = Build.MANUFACTURER.toLowerCase();
        if (brand.contains("xiaomi")) {
            permissions.gotoMiuiPermission(activity);
        } else if (brand.contains("huawei")) {
            permissions.gotoHuaweiPermission(activity);
        } else {
            activity.startActivity(permissions.getAppDetailSettingIntent(activity));
        }
    }
}
