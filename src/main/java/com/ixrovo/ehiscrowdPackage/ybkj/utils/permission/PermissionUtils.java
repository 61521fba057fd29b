/*
 * Wraps the platform permission checks. hasSelfPermissions is the base test that
 * sortGrantedAndDeniedPermissions applies to each permission. verifyPermissions reads the grant
 * results of a finished request. The notification pair first tells whether the app may post
 * notifications and, if not, can send the user to the system settings screen where they can be
 * switched on.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission checks used by PAPermissionsDispatcher and the screens.
 */
public class PermissionUtils {

    /**
     * CAMARA is the single camera permission string, while CAMERA holds it in an array for the
     * varargs methods.
     */
    public static final String CAMARA = Manifest.permission.CAMERA;
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * Both location grades are asked for together, so a check passes only when coarse and fine are
     * both granted.
     */
    public static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * An empty permission list returns true, since there is nothing to refuse.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Splits the permissions into granted and denied ones: [granted, denied]. */
    public static List<List<String>> sortGrantedAndDeniedPermissions(Activity activity, String... permissions) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (hasSelfPermissions(activity, permission) ? granted : denied).add(permission);
        }
        // Index 0 holds the granted list and index 1 the denied one; for camera granted and
        // storage refused this gives [[CAMERA], [STORAGE]].
        List<List<String>> result = new ArrayList<>();
        result.add(granted);
        result.add(denied);
        return result;
    }

    /**
     * True as soon as any one permission calls for a rationale.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    public static boolean verifyPermissions(int... grantResults) {
        // An interrupted request delivers an empty result array, which counts as not granted
        // rather than as all granted.
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean isNotifyPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens this app's notification settings. */
    public static void requestNotify(Activity activity) {
        Intent intent = new Intent();
        // From Android O there is a per-app notification settings screen keyed by package name;
        // older versions only have the app details page, addressed by a package: uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
