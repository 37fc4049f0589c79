/*
 * Covers each way SplashScreen can leave. A first start downloads every row, stores the database
 * version and ad ids, and opens the main screen. A stored version that matches skips the download.
 * An unregistered app toasts and closes. Server errors and no network open the main screen only
 * when rows are already cached. A denied INTERNET permission waits on a plain denial and opens the
 * app's settings on a forever denial.
 */
package com.intuit.sdp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.gujjuhindi.motivation.R;
import com.intuit.sdp.AppTest;
import com.intuit.sdp.Constant;
import com.intuit.sdp.db.DatabaseHelper;
import com.intuit.sdp.menu.MenuItem_;
import com.preference.PowerPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SplashScreenTest extends AppTest {

    @Test
    public void firstStartDownloadsEveryRowAndOpensTheMainScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(splash::isFinishing);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // 84 is the full row count the server holds for this app, the same count the download test
        // expects.
        assertEquals(84, new DatabaseHelper(app).getAllData().size());
        assertTrue(((TextView) splash.findViewById(R.id.txtPercentage)).getText().toString().matches("Downloading \\(\\d+%\\)"));
        // The version the server reports is stored as text, so the default NA would mean it was
        // never saved.
        assertEquals("3", PowerPreference.getDefaultFile().getString(splash.PREF_DATABASE_VERSION, "NA"));
        assertEquals("stub-banner", Constant.bannerIds);
    }

    @Test
    public void storedVersionIsUpdatedAndOpensTheMainScreenWithoutDownloading() {
        // Storing version 3 in advance makes it match the server, so the table stays empty: 0
        // rows, yet the main screen still opens.
        PowerPreference.getDefaultFile().setString("currentDBVersion", "3");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(splash::isFinishing);

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, new DatabaseHelper(app).getAllData().size());
    }

    @Test
    public void unregisteredAppToastsTheServersMessageAndCloses() {
        withUnregisteredApp(() -> {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            waitFor(() -> "This app is not registered".equals(toast()));
            assertTrue(splash.isFinishing());
        });
        assertNull(nextStarted());
        // A rejected start must not record a version, or the next start would skip the download.
        assertEquals("NA", PowerPreference.getDefaultFile().getString("currentDBVersion", "NA"));
    }

    @Test
    public void serverErrorsAreToastedAndOpenTheCachedRows() {
        // One cached row is enough for a server error to still open the main screen.
        new DatabaseHelper(app).insertData(new MenuItem_(1, 1, 1, 1, 0, "", "Success", "english", "", "2020-01-01 00:00:00", "2020-01-01 00:00:00"));
        withServerDown(() -> {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            waitFor(() -> "Internal Server Error...!".equals(toast()));
            assertTrue(splash.isFinishing());
        });
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineOpensTheMainScreenOnlyFromCachedRows() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // There is no waitFor here: with no network the splash finishes during setup, and with an
        // empty table it opens nothing.
        assertTrue(splash.isFinishing());
        assertEquals("No Internet Connection", toast());
        assertNull(nextStarted());

        new DatabaseHelper(app).insertData(new MenuItem_(1, 1, 1, 1, 0, "", "Success", "english", "", "2020-01-01 00:00:00", "2020-01-01 00:00:00"));
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionWaitsAndForeverDeniedOpensTheSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        int requestCode = shadow.getLastRequestedPermission().requestCode;
        // Consumes this intent so the checks below see only what the app starts.
        nextStarted(); // Android's permission dialog
        String[] internet = {Manifest.permission.INTERNET};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // A denial while a rationale is still allowed is a plain denial, so the screen waits and
        // starts nothing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.INTERNET, true);
        splash.onRequestPermissionsResult(requestCode, internet, denied);
        assertNull(nextStarted());

        // Without a rationale the same denial counts as forever denied, which opens this app's
        // details page in the system settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.INTERNET, false);
        splash.onRequestPermissionsResult(requestCode, internet, denied);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
