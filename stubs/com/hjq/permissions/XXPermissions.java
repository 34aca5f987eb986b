// Stand-in for XXPermissions (com.hjq.permissions): a working replacement over the platform's runtime-permission
// request (ActivityResultContracts.RequestMultiplePermissions on the activity's result registry). The granted state
// is read back with checkSelfPermission; startPermissionActivity opens the app's system settings page.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class XXPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final Activity activity;
    private String[] permissions;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    /** The app asks from its AppCompat activities, which are ComponentActivity. */
    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Asks for the permissions not yet granted. onGranted gets the granted ones (allGranted false on a partial
     * grant), then onDenied the rest. Nothing missing: onGranted(all, true) at once, without a dialog.
     */
    public void request(OnPermissionCallback callback) {
        if (missing(activity, permissions).isEmpty()) {
            callback.onGranted(new ArrayList<>(Arrays.asList(permissions)), true);
            return;
        }
        launch((ComponentActivity) activity, new ActivityResultContracts.RequestMultiplePermissions(), permissions,
                () -> report(activity, permissions, callback));
    }

    /** Opens the app's settings page; on return, onGranted when every permission is granted, else onDenied. */
    public static void startPermissionActivity(ComponentActivity activity, String[] permissions,
                                               OnPermissionPageCallback callback) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        Runnable onReturn = () -> {
            if (missing(activity, permissions).isEmpty()) callback.onGranted();
            else callback.onDenied();
        };
        launch(activity, new ActivityResultContracts.StartActivityForResult(), intent, onReturn);
    }

    private static <I, O> void launch(ComponentActivity activity, ActivityResultContract<I, O> contract, I input,
                                      Runnable onResult) {
        final Object[] holder = new Object[1];
        ActivityResultLauncher<I> launcher = activity.getActivityResultRegistry().register(
                "XXPermissions#" + NEXT_KEY.getAndIncrement(), contract, result -> {
                    ((ActivityResultLauncher<?>) holder[0]).unregister();
                    onResult.run();
                });
        holder[0] = launcher;
        launcher.launch(input);
    }

    private static List<String> missing(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        return missing;
    }

    private static void report(Activity activity, String[] asked, OnPermissionCallback callback) {
        List<String> denied = missing(activity, asked);
        List<String> granted = new ArrayList<>(Arrays.asList(asked));
        granted.removeAll(denied);
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) {
            boolean doNotAskAgain = false;
            for (String p : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) doNotAskAgain = true;
            }
            callback.onDenied(denied, doNotAskAgain);
        }
    }
}
