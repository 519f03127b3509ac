/*
 * Asks for Android runtime permissions and the draw-over-other-apps permission through one shared
 * instance, and reports each outcome through callbacks. applyPermission and permissionsInit store
 * the callback, and applyPermission also stores the requested array, before calling
 * ActivityCompat.requestPermissions with their own request code. The host Activity must pass the
 * returned request code and grant results to applyResultDispose, which branches on that code.
 * floatingPermission may open a settings screen with PERMISSION_LAUNCH_FLOATING_CODE, and that
 * return also goes to applyResultDispose. A new call overwrites the stored callback and array, so
 * a result is matched to the latest request.
 */
package cn.rennolor.scyh_account.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.utils.LibUtils;

import java.util.ArrayList;
import java.util.List;

public class RequestPermissions {
    private static RequestPermissions instance;
    public static final int PERMISSION_COMMON_CODE = 111;
    private static final int PERMISSION_REQUEST_INIT = 11;
    /**
     * Full set that permissionsInit asks for under PERMISSION_REQUEST_INIT.
     */
    public static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };
    /**
     * Preset permission group for callers of check or applyPermission.
     */
    public static String[] contactsPermissions = new String[]{
            Manifest.permission.READ_CONTACTS
    };
    public static String[] audioPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };
    public static String[] mediaPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] shootPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };
    /**
     * Callback from the latest applyPermission or permissionsInit call; both runtime branches of
     * applyResultDispose report to it.
     */
    private OnPermissionCallback listener;
    /**
     * Set by floatingPermission; its cancel button and the overlay branch of applyResultDispose
     * report to it.
     */
    private OnFloatingLaunchListener floatingListener;
    public static final int PERMISSION_REQUEST_CODE = 71;
    /**
     * Array from the latest applyPermission call. grantResults[i] is read against
     * tempPermissions[i], so it must be the same array the request used.
     */
    static String[] tempPermissions;
    /**
     * Rebuilt on each applyResultDispose call; holds display names of refused permissions the
     * system will no longer prompt for.
     */
    static List<String> deniedPermissions;

    /**
     * Request code for the overlay settings screen. The host must pass it to applyResultDispose
     * when that screen returns.
     */
    public static final int PERMISSION_LAUNCH_FLOATING_CODE = 120;



    /**
     * Needs the callback stored by the call that made the request with this code. A request code
     * with no matching case does nothing beyond resetting deniedPermissions.
     */
    public void applyResultDispose(int requestCode, int[] grantResults, Activity activity) {
        deniedPermissions = new ArrayList<>();
        switch (requestCode) {
            case PERMISSION_REQUEST_INIT:
                int len = grantResults.length;
                // an interrupted request answers with no results: nothing was granted
                if (len == 0) {
                    listener.denied();
                    return;
                }
                for (int i = 0; i < len; i++) {
                    // Any value other than PERMISSION_GRANTED counts as a refusal. The first
                    // refusal reports denied once and stops checking.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        listener.denied();
                        return;
                    }
                }
                listener.allGranted();
                // 全部权限通过，可以进行下一步操作。。。

                break;
            case PERMISSION_REQUEST_CODE:
                // An empty result array leaves allRgt false, so an interrupted request gets the
                // toast and denied().
                boolean allRgt = grantResults.length > 0;
                boolean showRTip = false;
                // Unlike the init branch, this loop never stops early, so every blocked permission
                // is collected for the dialog.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allRgt = false;
                        // Only permissions the user can no longer be asked for go into the
                        // settings dialog. Other refusals get the toast and denied() alone.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, tempPermissions[i])) {//已勾选不再提醒
                            deniedPermissions.add(getPermissionName(tempPermissions[i]));
                            showRTip = true;
                        }
                    }
                }
                // Example: CAMERA granted and RECORD_AUDIO refused with no rationale allowed gives
                // the toast, denied(), deniedPermissions ["麦克风"] and the settings dialog.
                if (allRgt) {
                    listener.allGranted();
                } else {
                    LibUtils.toast(activity.getApplicationContext(), "授权失败");
                    listener.denied();
                }
                if (showRTip) {
                    // Joins the names with "、". For example, ["相机", "存储"] becomes "相机、存储".
                    StringBuffer sb = new StringBuffer();
                    for (String deniedPermission : deniedPermissions) {
                        if (sb.length() > 0) {
                            sb.append("、");
                            sb.append(deniedPermission);
                        } else {
                            sb.append(deniedPermission);
                        }
                    }
                    String tip = activity.getString(R.string.libstr_common_permission_rationale);
                    // Puts the joined names into the rationale string resource through
                    // String.format.
                    String formatTip = String.format(tip, sb);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(formatTip);
                    builder.setPositiveButton("设置", (dialog, which) -> {
                        BrandPermissionJump.getInstance(activity).jumpPermissionPage();
                    });
                    builder.show();
                }
                break;
            // Reads canDrawOverlays again on return instead of using a result code. Below API 23
            // neither callback fires.
            case PERMISSION_LAUNCH_FLOATING_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(activity)) {
                        floatingListener.success();
                    } else {
                        floatingListener.failure();
                    }
                }
                break;
        }
    }

    /**
     * Maps a permission to a display name. Permissions with no entry map to an empty string.
     */
    private String getPermissionName(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.READ_CONTACTS:
                return "联系人";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            default:
                return "";
        }
    }

    /**
     * Walks tag 1, then 2, then 3, calling PermissionCheck.isAudio() and then
     * PermissionCheck.isCamera(). Tag 3 matches no case and ends the chain.
     */
    private void recursionPms(boolean is, int tag, Activity activity) {

        switch (tag) {
            case 1:
                recursionPms(PermissionCheck.isAudio(), 2, activity);
                break;
            case 2:
                recursionPms(PermissionCheck.isCamera(), 3, activity);
                break;
        }
    }



    /**
     * Creates the single instance on first use. The constructor is private, so this is the only
     * way to get one.
     */
    public static RequestPermissions getInstance() {
        if (instance == null) {
            instance = new RequestPermissions();
        }
        return instance;
    }

    private RequestPermissions() {
    }

    /**
     * Returns false at the first permission the checker reports as PERMISSION_DENIED. An empty
     * list returns true.
     */
    private boolean detectionPM(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(activity, permission) == PermissionChecker.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    public boolean check(Activity activity, String... permissions) {
        return detectionPM(activity, permissions);
    }
    /**
     * Stores the callback and array before checking. If everything is already granted, it reports
     * allGranted at once and sends no request.
     */
    public void applyPermission(Activity activity, OnPermissionCallback listener, String... permissions) {
        this.listener = listener;
        tempPermissions = permissions;
        if (detectionPM(activity, permissions)) {
            listener.allGranted();
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * Requests the whole set without checking first. The result branch reports denied on the first
     * refusal and shows no settings dialog.
     */
    public void permissionsInit(Activity activity, OnPermissionCallback listener) {
        this.listener = listener;
        ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_INIT);
    }

    public void permissionSpecialInit(Activity activity){
        recursionPms(true, 1,activity);
    }



    /**
     * Each handled runtime result calls exactly one of these methods.
     */
    public interface OnPermissionCallback {
        void allGranted();

        void denied();
    }

    public interface OnFloatingLaunchListener {
        void success();

        void failure();
    }


    /**
     * From API 23, it reports success at once if the overlay is already allowed, and otherwise
     * explains and offers settings. Below API 23 neither callback fires.
     */
    public void floatingPermission(Activity activity, OnFloatingLaunchListener listener) {
        floatingListener = listener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity)) {
                floatingListener.success();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Case-sensitive match on the device brand picks the vendor-specific message.
                if(Build.BRAND.equals("Meizu")){
                    builder.setMessage(R.string.libstr_meizu_floating_permission_rationale);
                }else {
                    builder.setMessage(R.string.libstr_other_floating_permission_rationale);
                }
                builder.setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent;
                            if(Build.BRAND.equals("Meizu")){
                                // Opens the vendor security app's page for this package. Other
                                // brands get the system overlay settings screen for this package.
                                intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                                intent.putExtra("packageName", activity.getPackageName());
                                intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
                            }else {
                                builder.setMessage(R.string.libstr_other_floating_permission_rationale);
                                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            }
                            // The request code lets the return reach the overlay branch of
                            // applyResultDispose, where the permission is checked again.
                            activity.startActivityForResult(intent, PERMISSION_LAUNCH_FLOATING_CODE);
                        } catch(Exception e) {
                            LibUtils.toast(activity, "跳转失败,请手动设置" + e.getMessage());
                        }
                    }
                });
                builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reports failure at once, without opening settings.
                        floatingListener.failure();
                    }
                });
                builder.show();
            }
        }
    }



    /**
     * Tries two editor activities in turn and falls back to the app details screen if both fail to
     * start.
     */
    void gotoMiuiPermission(Context context) {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", context.getPackageName());
            context.startActivity(localIntent);
        } catch (Exception e) {
            try {
                Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                localIntent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(localIntent);
            } catch (Exception e1) { // 否则跳转到应用详情
                context.startActivity(getAppDetailSettingIntent(context));
            }
        }
    }

    /**
     * 华为的权限管理页面
     */
    void gotoHuaweiPermission(Context context) {
        try {
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            context.startActivity(getAppDetailSettingIntent(context));
        }

    }

    /**
     * 获取应用详情页面intent
     */
    Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and up use the APPLICATION_DETAILS_SETTINGS action with a package URI. API 8 and
        // lower open the settings app's InstalledAppDetails with the package name as an extra, so
        // every API level gets a target.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }
}
