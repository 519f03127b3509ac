package cn.rennolor.scyh_account.utils;

import android.app.Activity;

/**
 * Closes the library's pages.
 */
public class LibAppManager {
    private static final LibAppManager instance = new LibAppManager();

    public static LibAppManager getAppManager() {
        return instance;
    }

    /**
     * Finishes the activity; a null or already finishing one is left alone.
     */
    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
