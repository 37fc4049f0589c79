/*
 * Shows a progress splash, then decides whether the content database must be refreshed before
 * MainActivity opens. onCreate sets the description text for the stored language and asks for the
 * INTERNET permission; only a grant runs Init. Init loads the shared typefaces into Constant, then
 * posts to the server when a network is available, or goes on from the cached rows when it is not.
 * getMenu sends the stored database version, saves the ad ids from any parsed reply and branches
 * on its status. A "success" reply is written by SaveContentTask off the main thread, which
 * reports percentages to the progress views and opens MainActivity when done.
 */
package com.intuit.sdp.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gujjuhindi.motivation.R;
import com.intuit.sdp.Constant;
import com.intuit.sdp.db.DatabaseHelper;
import com.intuit.sdp.menu.MenuItem_;
import com.intuit.sdp.permissionhelper.ActivityManagePermission;
import com.intuit.sdp.permissionhelper.PermissionResult;
import com.preference.PowerPreference;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the permission helper base so that askCompactPermissions and openSettingsApp are
 * available; the network call is made only from the granted callback.
 */
public class SplashScreen extends ActivityManagePermission {

    AppCompatTextView txtDescription, txtPercentage;
    ProgressBar progressBar;
    /**
     * Preference key under which the server's database version is kept; SaveContentTask writes it
     * after a full download, and getParams sends it back as currentDBVersion on each request.
     */
    public final String PREF_DATABASE_VERSION = "currentDBVersion";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        txtDescription = findViewById(R.id.txtDescription);
        txtPercentage = findViewById(R.id.txtPercentage);
        progressBar = findViewById(R.id.progressBar);
        // Progress runs from 0 to 100, so the percentages published by SaveContentTask map
        // straight onto the bar.
        progressBar.setMax(100);

        // The three checks are independent ifs, so a language string containing more than one of
        // these names ends with the last match's font and text; a string matching none leaves the
        // layout's own text.
        if (Constant.getLanguage(SplashScreen.this).toLowerCase().contains("english")) {
            txtDescription.setTypeface(Constant.font, Typeface.BOLD);
            txtDescription.setText(getString(R.string.data_english));
        }
        if (Constant.getLanguage(SplashScreen.this).toLowerCase().contains("hindi")) {
            txtDescription.setTypeface(Constant.fontHindi, Typeface.BOLD);
            txtDescription.setText(getString(R.string.data_hindi));
        }
        if (Constant.getLanguage(SplashScreen.this).toLowerCase().contains("gujarati")) {
            txtDescription.setTypeface(Constant.fontGujarati, Typeface.BOLD);
            txtDescription.setText(getString(R.string.data_gujarati));
        }

        // Init runs only from the granted callback; a plain denial leaves the splash showing with
        // nothing further started, and a permanent denial sends the user to the app's settings
        // screen.
        askCompactPermissions(new String[]{Manifest.permission.INTERNET}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                Init();
            }

            @Override
            public void permissionDenied() {
            }

            @Override
            public void permissionForeverDenied() {
                openSettingsApp(SplashScreen.this);
            }
        });
    }

    private void Init() {
        // The typefaces are stored in static Constant fields so that later screens, such as the
        // pager in MenuDetailActivity, reuse them without loading the assets again.
        Constant.font = Typeface.createFromAsset(getAssets(), Constant.fontName);
        Constant.fontHindi = Typeface.createFromAsset(getAssets(), Constant.fontNameHindi);
        Constant.fontGujarati = Typeface.createFromAsset(getAssets(), Constant.fontNameGujarati);

        DatabaseHelper db = new DatabaseHelper(this);
        // The rows are read before the network check because the offline branch needs them to
        // decide whether there is anything to show.
        List<MenuItem_> menuItems = db.getMenu(0);
        if (Constant.isNetworkAvailable(SplashScreen.this)) {
            getMenu();
        } else {
            if (menuItems.size() > 0) {
                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(SplashScreen.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
            // finish runs whether or not MainActivity was started, so with no connection and an
            // empty table the app closes after the toast.
            finish();
        }
    }

    /**
     * Back is ignored so the splash cannot be left while the request or the database write is
     * still running.
     */
    @Override
    public void onBackPressed() {
    }

    private void getMenu() {
        // A POST with form fields; Volley runs both callbacks on the main thread, which is why
        // they can show toasts and start activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://motivation-api.example/android/api/getAllData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Each ad id falls back to an empty string when its key is absent, and all of
                    // them are saved before the status is read, so even a "fail" reply refreshes
                    // the stored ids.
                    Constant.bannerIds = obj.has("banner") ? obj.getString("banner") : "";
                    Constant.fullScreenIds = obj.has("interstitial") ? obj.getString("interstitial") : "";
                    Constant.nativeAds = obj.has("native") ? obj.getString("native") : "";
                    Constant.videoAds = obj.has("reward_video") ? obj.getString("reward_video") : "";
                    Constant.saveAdsId(SplashScreen.this, Constant.bannerIds, Constant.fullScreenIds, Constant.nativeAds, Constant.videoAds, Constant.app_id, Constant.terms);

                    // "success" rebuilds the database from "content"; "updated" means the local
                    // copy is current and goes straight on; "fail" and any other status go on
                    // from the cached rows, as offline does.
                    if ("success".equals(obj.getString("status").toLowerCase())) {
                        // The parsed reply is handed over whole; the task reads "content" and
                        // "currentDBVersion" from it in the background.
                        new SaveContentTask(obj).execute();
                    } else if ("fail".equals(obj.getString("status").toLowerCase())) {
                        Toast.makeText(SplashScreen.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                        openCachedMenu();
                    } else if ("updated".equals(obj.getString("status").toLowerCase())) {
                        Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        openCachedMenu();
                    }

                } catch (JSONException e) {
                    // Reached for an unparsable body and for any missing required key such as
                    // "status" or "message"; the exception text is shown and the cached rows are
                    // used.
                    Toast.makeText(SplashScreen.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    openCachedMenu();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, and timeouts after Volley's retries, end here: two toasts,
                // then the same cached fallback as a failed status.
                Toast.makeText(SplashScreen.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                Toast.makeText(SplashScreen.this, "Internal Server Error...!", Toast.LENGTH_SHORT).show();
                openCachedMenu();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_name", getString(com.preference.R.string.app_name));
                params.put("package_name", "com.intuit.sdp");
                params.put("lang", Constant.getLanguage(SplashScreen.this));
                // With no stored version, as on a first install, the literal "NA" is sent in its
                // place.
                params.put("currentDBVersion", PowerPreference.getDefaultFile().getString(PREF_DATABASE_VERSION, "NA"));
                return params;
            }

            @Override
            public String getBodyContentType() {
                // Declares the form encoding in which the map from getParams is sent.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };

        // Sets Volley's default timeout, retry count and backoff multiplier explicitly.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy
                (DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created on each call; getMenu runs once per splash, from Init.
        RequestQueue requestQueue = Volley.newRequestQueue(SplashScreen.this);
        requestQueue.add(stringRequest);
    }

    /**
     * When no new data can be had, the cached top-level rows open MainActivity as offline does;
     * the splash finishes either way.
     */
    private void openCachedMenu() {
        // A fresh helper re-reads the table here because this path runs after the network round
        // trip, not at Init's own read.
        if (new DatabaseHelper(SplashScreen.this).getMenu(0).size() > 0) {
            startActivity(new Intent(SplashScreen.this, MainActivity.class));
        }
        finish();
    }

    /**
     * Replaces the table with the reply's "content" rows in doInBackground. It then moves on to
     * MainActivity in onPostExecute on the main thread, whether or not parsing succeeded.
     */
    private class SaveContentTask extends AsyncTask<String, String, String> {
        JSONObject responseObj;
        DatabaseHelper databaseHelper;

        SaveContentTask(JSONObject jsonObject) {
            responseObj = jsonObject;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                JSONArray arr = responseObj.getJSONArray("content");
                databaseHelper = new DatabaseHelper(SplashScreen.this);
                // The table is cleared before parsing rows, so a JSONException partway through
                // leaves only the rows inserted so far, and onPostExecute still opens
                // MainActivity. The server's version is stored only once every row is in, so
                // such a table is downloaded again on the next start.
                databaseHelper.truncateTable();
                // Each element must carry every key read below; a missing key or a non-integer id
                // throws and stops the loop at that row.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject object = arr.getJSONObject(i);
                    databaseHelper.insertData(new MenuItem_(object.getInt("id"),
                            object.getInt("id"),
                            object.getInt("user_id"),
                            object.getInt("app_id"),
                            object.getInt("parent_id"),
                            object.getString("logo"),
                            object.getString("name"),
                            object.getString("language"),
                            object.getString("description"),
                            object.getString("created"),
                            object.getString("updated")));

                    // The percentage is taken from the index after row i is inserted, so 4 rows
                    // report 0, 25, 50 and 75 and never 100; an empty array publishes nothing.
                    publishProgress("" + (int) (((float) i / arr.length()) * 100));
                }
                // A missing "currentDBVersion" key also throws here, after every row is inserted,
                // leaving the stored version unchanged.
                PowerPreference.getDefaultFile().setString(PREF_DATABASE_VERSION, responseObj.getString("currentDBVersion"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result string carries nothing; onPostExecute does not read it.
            return "";
        }

        @Override
        protected void onProgressUpdate(String... text) {

            // The value arrives as a string, so it is shown as it is and parsed back to an int for
            // the bar.
            txtPercentage.setText(MessageFormat.format("Downloading ({0}%)", text[0]));
            progressBar.setProgress(Integer.parseInt(text[0]));
            super.onProgressUpdate(text);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
