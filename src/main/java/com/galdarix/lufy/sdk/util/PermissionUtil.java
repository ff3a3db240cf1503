/*
 * Wraps runtime permission requests for an activity. requestPermissions either shows a rationale
 * dialog first or asks the system directly. The system's answer arrives at the activity, which
 * passes it to onRequestPermissionsResult. That method sorts the permissions into granted and
 * denied and calls exactly one PermissionCallbacks method: granted, denied or permanently denied.
 * hasPermissions checks grant state through the package manager without making any request.
 */
package com.galdarix.lufy.sdk.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.galdarix.lufy.sdk.app.AppContextHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    /**
     * Returns true only if every listed permission is granted, stopping at the first one that is
     * not. A null array gives false, while an empty array gives true.
     */
    public static boolean hasPermissions(String... perms) {
        if (perms != null) {
            for (String perm : perms) {
                boolean hasPerm = (AppContextHelper.packageManager().checkPermission(perm, AppContextHelper.packageName()) == PackageManager.PERMISSION_GRANTED);
                if (!hasPerm) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A denied permission for which the system no longer asks for a rationale counts as
     * permanently denied, and one such permission is enough to return true. An empty list returns
     * false.
     */
    public static boolean somePermissionPermanentlyDenied(Activity mainActivity, List<String> deniedPermissions) {
        for (String deniedPermission : deniedPermissions) {
            if (!shouldShowRequestPermissionRationale(mainActivity, deniedPermission)) {
                return true;
            }
        }
        return false;
    }

    public static void requestPermissions(Activity mainActivity, String rationale, int requestCode, PermissionCallbacks callback, String... perms) {
        requestPermissions(mainActivity, rationale, android.R.string.ok, android.R.string.cancel, requestCode, callback, perms);
    }

    @SuppressLint("NewApi")
    public static void requestPermissions(Activity mainActivity, String rationale, int positiveButton, int negativeButton, int requestCode, PermissionCallbacks callback, String... perms) {
        // One permission that needs a rationale is enough to show the dialog for the whole set;
        // otherwise the system request is made straight away.
        boolean shouldShowRationale = false;
        for (String perm : perms) {
            if (shouldShowRequestPermissionRationale(mainActivity, perm)) {
                shouldShowRationale = true;
                break;
            }
        }

        if (shouldShowRationale) {
            showRationaleAlertDialog(mainActivity, rationale, positiveButton, negativeButton, requestCode, callback, perms);
        } else {
            executePermissionsRequest(mainActivity, perms, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity mainActivity, int requestCode, String[] permissions, int[] grantResults, PermissionCallbacks callback) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        // Relies on permissions and grantResults having matching lengths, as the system delivers
        // them.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }

        // All-granted is reported only when at least one permission came back and none was denied.
        // An empty result, as after an interrupted request, goes to the else branch with an empty
        // denied list and reaches onPermissionsDenied. In a mixed result, for example camera
        // granted and storage denied, only storage is reported and the granted camera permission
        // is not passed on.
        if (!granted.isEmpty() && denied.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        } else {
            // Checked right after the user's answer, a denied permission with no rationale to show
            // means the user chose not to be asked again.
            if (somePermissionPermanentlyDenied(mainActivity, denied)) {
                callback.onPermissionPermanentlyDenied(requestCode, denied);
            } else {
                callback.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    /**
     * The rationale dialog cannot be cancelled, so one of its two buttons decides what happens.
     * The positive button launches the system request. The negative button reports every
     * permission as denied without asking the system.
     */
    private static void showRationaleAlertDialog(final Activity mainActivity, String rationale, int positiveButton, int negativeButton, final int requestCode, final PermissionCallbacks callback, final String... perms) {
        new AlertDialog.Builder(mainActivity)
                .setCancelable(false)
                .setMessage(rationale)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executePermissionsRequest(mainActivity, perms, requestCode);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPermissionsDenied(requestCode, Arrays.asList(perms));
                    }
                })
                .create()
                .show();
    }

    /**
     * ActivityCompat also covers platforms older than M, where it returns false, so no rationale
     * is shown there.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean shouldShowRequestPermissionRationale(Activity mainActivity, String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, perm);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void executePermissionsRequest(Activity mainActivity, String[] perms, int requestCode) {
        ActivityCompat.requestPermissions(mainActivity, perms, requestCode);
    }

    /**
     * Callback interface to receive the results of permission requests.
     */
    public interface PermissionCallbacks {
        /**
         * Called when some requested permission is denied and its rationale should no longer be shown.
         *
         * @param requestCode        integer request code originally supplied to requestPermissions,
         *                           allowing you to identify who this result came from.
         * @param perms              the denied permissions
         */
        void onPermissionPermanentlyDenied(int requestCode, List<String> perms);

        /**
         * Called when the permission request is denied.
         *
         * @param requestCode integer request code originally supplied to requestPermissions,
         *                    allowing you to identify who this result came from.
         * @param perms       the denied permissions
         */
        void onPermissionsDenied(int requestCode, List<String> perms);

        /**
         * Called when all requested permissions are granted.
         *
         * @param requestCode  integer request code originally supplied to requestPermissions,
         *                     allowing you to identify who this result came from.
         * @param perms        the granted permissions
         */
        void onPermissionsGranted(int requestCode, List<String> perms);
    }

}
