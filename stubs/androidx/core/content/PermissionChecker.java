// Stand-in for AndroidX PermissionChecker over the framework. Not the real library.
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? PERMISSION_GRANTED : PERMISSION_DENIED;
    }
}
