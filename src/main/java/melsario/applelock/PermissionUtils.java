package melsario.applelock;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {
    /**
     * Verifies whether a given permission has been granted to the given Context
     * @param context context
     * @param permission the permission to verify
     * @return true if the permission has been granted, false otherwise
     */
    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install, so this returns true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(permission);
    }

    /**
     * Verifies whether the {@link android.Manifest.permission#READ_PHONE_STATE permission} is granted
     * @param context context
     * @return true if the permission is granted, false otherwise
     */
    public static Boolean canReadPhoneState(Activity context) {
        return hasPermission(context, permission.READ_PHONE_STATE);
    }

    /**
     * Displays an Alert informing the user that the app can not run without accessing some of its permissions.
     * @param context The application's context
     */
    public static void alertAndFinish(final Activity context) {
        AlertDialog.Builder builder= new AlertDialog.Builder(context);
        builder.setTitle(R.string.app_name)
                .setMessage(context.getString(R.string.permissions_denial));

        builder.setPositiveButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog dlg = builder.create();
        dlg.show();
    }
}
