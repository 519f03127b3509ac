// Stand-in for the picture selector library's file helpers. Not the real library.
package com.wildma.pictureselector;

import android.content.Context;

import java.io.File;

public class FileUtils {
    static File cacheDir(Context context) {
        return new File(context.getCacheDir(), "pictureselector");
    }

    public static boolean createOrExistsDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static void deleteAllCacheImage(Context context) {
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
