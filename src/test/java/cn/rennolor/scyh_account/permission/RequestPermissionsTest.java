/*
 * Checks RequestPermissions' runtime-permission and overlay flows against a bare Activity. The
 * test class itself is both callback listeners and writes each callback name into calls, so the
 * order of calls can be asserted as one string. applyResultDispose gets only a request code and a
 * grant array, so its results are matched to the permissions of the last applyPermission call.
 */
package cn.rennolor.scyh_account.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import cn.rennolor.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class RequestPermissionsTest extends AppTest
        implements RequestPermissions.OnPermissionCallback, RequestPermissions.OnFloatingLaunchListener {
    private final StringBuilder calls = new StringBuilder();
    private final RequestPermissions rp = RequestPermissions.getInstance();
    private Activity activity;

    @Override
    public void allGranted() { calls.append("granted "); }
    @Override
    public void denied() { calls.append("denied "); }
    @Override
    public void success() { calls.append("success "); }
    @Override
    public void failure() { calls.append("failure "); }

    /**
     * A new plain Activity per test, so requested permissions, started intents and dialogs from
     * one test don't carry over.
     */
    @Before
    public void page() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void requestAnswers() {
        rp.applyPermission(activity, this, WRITE_EXTERNAL_STORAGE, CAMERA, READ_CONTACTS, RECORD_AUDIO);
        assertEquals(RequestPermissions.PERMISSION_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        int code = RequestPermissions.PERMISSION_REQUEST_CODE;
        // Four zeros are four PERMISSION_GRANTED results, so only allGranted runs and no toast is
        // shown.
        rp.applyResultDispose(code, new int[4], activity);
        assertEquals("granted ", calls.toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With a rationale available, the one denial of READ_CONTACTS is answered by a toast, not
        // a settings dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, true);
        rp.applyResultDispose(code, new int[]{0, 0, -1, 0}, activity);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // READ_CONTACTS still has a rationale and gets the second toast. Camera and microphone
        // have none, so they alone are named in the dialog; each denied result also calls denied.
        rp.applyResultDispose(code, new int[]{0, -1, -1, -1}, activity);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("granted denied denied ", calls.toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已拒绝相机、麦克风权限，请前往设置中开启", shadowOf(dialog).getMessage().toString());
        // The positive button opens the system app-details settings for this package; the looper
        // is idled so the click's posted work runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void grantedNeedsNoPrompt() {
        // Nothing is granted yet, so check is false; once both permissions are granted,
        // applyPermission calls allGranted at once and never requests them.
        assertFalse(rp.check(activity, CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO);
        assertTrue(rp.check(activity, CAMERA, RECORD_AUDIO));
        rp.applyPermission(activity, this, CAMERA, RECORD_AUDIO);
        assertEquals("granted ", calls.toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void floating() {
        ShadowSettings.setCanDrawOverlays(true);
        // With overlays already allowed, floatingPermission calls success and shows no dialog;
        // otherwise the dialog's negative button leads to failure.
        rp.floatingPermission(activity, this);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowSettings.setCanDrawOverlays(false);
        rp.floatingPermission(activity, this);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("success failure ", calls.toString());

        int code = RequestPermissions.PERMISSION_LAUNCH_FLOATING_CODE;
        // For the overlay code the grant array is ignored and the overlay setting is read again:
        // false gives failure, true gives success.
        rp.applyResultDispose(code, new int[0], activity);
        ShadowSettings.setCanDrawOverlays(true);
        rp.applyResultDispose(code, new int[0], activity);
        assertEquals("success failure failure success ", calls.toString());
    }
}
