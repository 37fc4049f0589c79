/*
 * Drives DownloadActivity against the content server. A full download replaces the table and opens
 * the main screen. An unregistered app, or no network, toasts and closes without opening it.
 */
package com.intuit.sdp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gujjuhindi.motivation.R;
import com.intuit.sdp.AppTest;
import com.intuit.sdp.db.DatabaseHelper;
import com.intuit.sdp.menu.MenuItem_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadActivityTest extends AppTest {

    private DownloadActivity open() {
        return Robolectric.buildActivity(DownloadActivity.class, new Intent(app, DownloadActivity.class)).setup().get();
    }

    @Test
    public void replacesTheTableWithProgressAndOpensTheMainScreen() {
        DatabaseHelper db = new DatabaseHelper(app);
        // Row 999 is absent from the server's data, so its removal proves the table is replaced
        // rather than merged.
        db.insertData(new MenuItem_(999, 999, 1, 1, 0, "", "Stale", "english", "", "2020-01-01 00:00:00", "2020-01-01 00:00:00"));

        DownloadActivity download = open();
        waitFor(download::isFinishing);

        List<MenuItem_> rows = db.getAllData();
        assertEquals(84, rows.size());
        assertTrue(rows.stream().noneMatch(row -> row.getId_() == 999));
        // The shown percentage and the bar must agree. For example, the text Downloading (100%)
        // needs progress 100.
        Matcher percentage = Pattern.compile("Downloading \\((\\d+)%\\)")
                .matcher(((TextView) download.findViewById(R.id.txtPercentage)).getText());
        assertTrue(percentage.matches());
        assertEquals(Integer.parseInt(percentage.group(1)), ((ProgressBar) download.findViewById(R.id.progressBar)).getProgress());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unregisteredAppToastsTheServersMessageAndCloses() {
        withUnregisteredApp(() -> {
            DownloadActivity download = open();
            waitFor(() -> "This app is not registered".equals(toast()));
            assertTrue(download.isFinishing());
        });
        // Nothing was started during the unregistered run, so the main screen never opened.
        assertNull(nextStarted());
    }

    @Test
    public void offlineToastsAndCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Constant.isNetworkAvailable report false, and the activity
        // finishes during setup, before any request.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        DownloadActivity download = open();
        assertTrue(download.isFinishing());
        assertEquals("Please turn on the internet!", toast());
        assertNull(nextStarted());
    }
}
