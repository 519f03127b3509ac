/*
 * Collects static helpers for the account library that keep no state between calls. They cover a
 * cache subfolder path created on demand, date parsing, toasts and a network check. They also load
 * a bitmap from a file path, check a mobile-number format, and copy files and folders, reporting
 * failure as false instead of throwing. Nested holders and top-level fields keep the server
 * address, key material, advert type codes and source names, intent extra keys, activity result
 * codes and the avatar folder name.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LibUtils {



    /**
     * Returns the app cache directory plus child, using "temp" when child is null or empty; for
     * example, child "avator" gives <cacheDir>/avator. Missing folders are created with mkdirs
     * before the path is returned.
     */
    public static String getCacheDir(String child, Context context) {
        File cacheDir = context.getCacheDir();
        String cacheDirPath = cacheDir.getAbsolutePath();
        if (child != null && !child.isEmpty()) {
            cacheDirPath += File.separator + child;
        } else {
            cacheDirPath += File.separator + "temp";
        }

        File cacheFolder = new File(cacheDirPath);
        if (!cacheFolder.exists() || !cacheFolder.isDirectory()) {
            cacheFolder.mkdirs();
        }
        return cacheDirPath;
    }




    /**
     * Returns null when the text cannot be parsed; SimpleDateFormat.parse reads from the start of
     * the text and can ignore trailing characters, and the format uses the default locale and time
     * zone.
     */
    public static Date getDateFromString(String time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Works like the two-argument version with the fixed 24-hour pattern, where HH takes hours 0
     * through 23.
     */
    public static Date getDateFromString(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    public static void toast(Context context, String message) {
        // Does nothing for a null context or a null or empty message, so callers can pass text
        // they have not checked.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }



    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and isConnected
        // treats that as offline.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }


    /**
     * url is opened as a local file path; a missing or unreadable file gives null through the
     * IOException branch, and BitmapFactory returns null for data it cannot decode.
     */
    public static Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片

        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isMobile(String mobile) {
        if(!TextUtils.isEmpty(mobile)){
            // matches needs the whole string to fit: exactly 11 digits, with 1 first and 3 to 9
            // second. A ten-digit string, or one whose second digit is 2, returns false, as do
            // null and empty input.
            String regex = "[1][3456789]\\d{9}";
            return mobile.matches(regex);
        }else {
            return false;
        }

    }

    public static final class ServiceHost {
        public static final String URL_SERVER_RELEASE = "http://203.0.113.10:8080/example-server/api/common/v2";
    }

    /**
     * Key material held as constants; the AES IV is turned into bytes with the platform default
     * charset when the class is initialised.
     */
    public static final class EncryptKeys {
        public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCiTXJSNgdjXjQ5U/p2g//etNQ7izg6rAgvoQ8XilhvxGoSZi55Usb1f+VIlbtVavKUNd3m19ZBjwU8HLHxKIuML5Ci07b420TFY69AaJEq6VFTGKBa/FSK7hZh9Sjmrl6LzSHZberuBxtO24Mt2XoAM275XNAo4kqun8zbkHg6sQIDAQAB";
        public static final String IV_DES_ACCOUNT = "*J@3jI0_";
        public static final byte[] IV_AES_VERIFY_TOKEN = "j@#$lufysLp)olkf".getBytes();

    }







    /**
     * Integer codes for kinds of advert placement, numbered 1 to 5.
     */
    public static final class AdverType {
        public static final int ADV_TYPE_APPSTART = 1;
        public static final int ADV_TYPE_BANNER = 2;
        public static final int ADV_TYPE_VIDEO_AWARAD = 3;
        public static final int ADV_TYPE_VIDEO_FLASH = 4;

        public static final int ADV_TYPE_VIDEO_FULL_SCREEN = 5;

    }

    public static final class AdverCompany {
        public static final String ADV_FROM_GOOGLE = "google";
        public static final String ADV_FROM_CHUANSHANJIA = "穿山甲";

    }

    public static final String INTENT_EXTRA_LOGIN = "login_success";
    public static final String INTENT_EXTRA_DELETE_ACCOUNT_SUCCESS = "delete_account_success";

    public static final int RESULT_CODE_LOGOUT = 2020001;
    public static final int RESULT_CODE_MODIFY_USER_SUCCESS = 202002;
    public static final int RESULT_CODE_LOGIN_SUCCESS = 2020003;
    public static final int RESULT_CODE_UNREGISTER = 2020004;
    public static final String DIRECTORY_NAME_AVATOR = "avator";

    /**
     *
     * @param oriPath 已存在的源文件地址
     * @param newPath 新文件地址
     */
    public static boolean copyFile(String oriPath, String newPath) {
        // Returns false before opening anything when the source is missing, is not a regular file,
        // or cannot be read; otherwise newPath is created or truncated and filled in 1024-byte
        // chunks.
        try {
            int byteread = 0; // 读取的字节数
            InputStream in = null;
            OutputStream out = null;

            try {
                File file = new File(oriPath);
                if (!file.exists()) {
                    return false;
                }else if (!file.isFile()) {
                    return false;
                }else if (!file.canRead()) {
                    return false;
                }
                in = new FileInputStream(oriPath);
                out = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];

                // read returns -1 at end of stream; writing only byteread bytes keeps a short last
                // chunk from copying leftover buffer bytes.
                while ( (byteread = in.read(buffer)) != -1) {
                    out.write(buffer, 0, byteread);
                }
                in.close();
                out.flush();
                out.close();
                return true;
            } catch (Exception e) {
                // Any exception during the copy, such as a missing target folder, is logged and
                // reported as false, and a partly written target file is left in place.
                e.printStackTrace();
                return false;
            }



        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 复制整个文件夹内容
     *
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        // Copies the tree under oldPath into newPath, creating newPath first and returning false
        // if that fails.
        try {
            File file = new File(newPath);
            if (!file.exists()) {
                if(!file.mkdirs()){
                    return false;
                }
            }

            File f = new File(oldPath);
            String[] files = f.list();

//        每个已存在的文件和文件夹循环处理
            File temp;
            for (String name : files) {
                // The separator check avoids a doubled separator when oldPath already ends with
                // one.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + name);
                }
                else {
                    temp = new File(oldPath + File.separator + name);
                }

                // Subfolders are copied by recursion; the first failing entry at any depth returns
                // false at once and leaves whatever was already copied.
                if (temp.isDirectory()) {
                    if (!copyFolder(oldPath+ "/" + name,newPath+ "/" + name)) {
                        return false;
                    }
                }else {
                    // Files get the same checks as copyFile and are written into newPath under
                    // their own names, overwriting any existing file.
                    if (!temp.exists()) {
                        return false;
                    }
                    else if (!temp.isFile()) {
                        return false;
                    }
                    else if (!temp.canRead()) {
                        return false;
                    }
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(newPath + "/" +
                            temp.getName());
                    byte[] b = new byte[1024];
                    int len;
                    while ( (len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    input.close();
                    output.flush();
                    output.close();
                }
            }

            // An empty source folder still returns true once the target folder exists.
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }
}
