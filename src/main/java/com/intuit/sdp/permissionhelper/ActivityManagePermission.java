/*
 * Requests only the permissions not yet granted, and reports the outcome to one stored
 * PermissionResult. It answers at once when nothing is missing, or later from
 * onRequestPermissionsResult. The result is sorted into granted, forever denied or denied.
 */
package com.intuit.sdp.permissionhelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that asks Android for permissions and answers through a PermissionResult.
 */
public class ActivityManagePermission extends AppCompatActivity {

    private static final int REQUEST_PERMISSIONS = 100;
    /**
     * Each ask replaces this, so when asks overlap, every later answer goes to the newest
     * callback.
     */
    private PermissionResult permissionResult;

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        this.permissionResult = permissionResult;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionResult.permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers for other request codes, or answers that arrive before any ask, are left to the
        // superclass alone.
        if (requestCode != REQUEST_PERMISSIONS || permissionResult == null) {
            return;
        }
        // Starts true only when results came back. An empty array, as from a cancelled dialog,
        // counts as not granted, and since no item is marked forever denied it ends in
        // permissionDenied.
        boolean granted = grantResults.length > 0;
        boolean foreverDenied = false;
        // The loop does not stop at the first denial, so any denied item without a rationale makes
        // the whole answer forever denied. For example, one item denied with a rationale and one
        // denied without gives permissionForeverDenied.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // Denied and no rationale to show means "don't ask again" was chosen.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    foreverDenied = true;
                }
            }
        }
        if (granted) {
            permissionResult.permissionGranted();
        } else if (foreverDenied) {
            permissionResult.permissionForeverDenied();
        } else {
            permissionResult.permissionDenied();
        }
    }

    /**
     * Opens this app's page in the system settings, where a forever-denied permission can be given.
     */
    public void openSettingsApp(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}
