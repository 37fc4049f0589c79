/*
 * Downloads the full content set for the current language and stores it in the local database
 * before MainActivity opens. onCreate styles the description and checks connectivity. getMenu
 * posts the app name, package and language with Volley and, on a success status, passes the parsed
 * JSON to SaveContentTask. That task empties the table and inserts one MenuItem_ per content entry
 * on a background thread, reporting a percentage as it goes, then starts MainActivity and closes
 * this screen. Every failure before the task starts finishes the activity, most of them with a
 * toast.
 */
package com.intuit.sdp.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gujjuhindi.motivation.R;
import com.intuit.sdp.Constant;
import com.intuit.sdp.db.DatabaseHelper;
import com.intuit.sdp.menu.MenuItem_;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadActivity extends AppCompatActivity {
    AppCompatTextView txtDescription;
    AppCompatTextView txtPercentage;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        txtDescription = findViewById(R.id.txtDescription);
        txtPercentage = findViewById(R.id.txtPercentage);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setMax(100);
        // Independent ifs, so the last matching language wins: Gujarati over Hindi over English.
        // With no match, the description keeps the layout's text.
        if (Constant.getLanguage(DownloadActivity.this).toLowerCase().contains("english")) {
            txtDescription.setTypeface(Constant.font, Typeface.BOLD);
            txtDescription.setText(getString(R.string.data_english));
        }
        if (Constant.getLanguage(DownloadActivity.this).toLowerCase().contains("hindi")) {
            txtDescription.setTypeface(Constant.fontHindi, Typeface.BOLD);
            txtDescription.setText(getString(R.string.data_hindi));
        }
        if (Constant.getLanguage(DownloadActivity.this).toLowerCase().contains("gujarati")) {
            txtDescription.setTypeface(Constant.fontGujarati, Typeface.BOLD);
            txtDescription.setText(getString(R.string.data_gujarati));
        }
        // Without a connection nothing is requested and the screen closes; finish takes effect
        // once onCreate returns.
        if (Constant.isNetworkAvailable(DownloadActivity.this)) {
            getMenu();
        } else {
            Toast.makeText(DownloadActivity.this, "Please turn on the internet!", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void getMenu() {
        // Unlike the about screen, this dialog uses the default dialog theme. Every branch of both
        // callbacks dismisses it.
        final Dialog pdMenu = new Dialog(DownloadActivity.this);
        pdMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdMenu.setContentView(R.layout.custom_progress_dialog);
        pdMenu.setCancelable(false);
        if (pdMenu.getWindow() != null) {
            pdMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        pdMenu.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://server.example/android/api/getAllData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The dialog is dismissed right after the task starts; from then on, progress
                    // shows only in the bar and the percentage text.
                    if ("success".equals(jsonObject.getString("status").toLowerCase())) {
                        new SaveContentTask(jsonObject).execute();
                        pdMenu.dismiss();
                    } else if ("fail".equals(jsonObject.getString("status").toLowerCase())) {
                        // A fail status carries a message for the user. If that field is missing,
                        // getString throws, and the catch below shows the exception text instead.
                        Toast.makeText(DownloadActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        pdMenu.dismiss();
                        finish();
                    } else {
                        // Any other status closes the screen without a message.
                        pdMenu.dismiss();
                        finish();
                    }
                } catch (JSONException e) {
                    Toast.makeText(DownloadActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    pdMenu.dismiss();
                    finish();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pdMenu.dismiss();
                Toast.makeText(DownloadActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                Toast.makeText(DownloadActivity.this, "Internal Server Error...!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_name", getString(com.preference.R.string.app_name));
                params.put("package_name", "com.intuit.sdp");
                params.put("lang", Constant.getLanguage(DownloadActivity.this));
                return params;
            }

            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue is created here and not kept in a field.
        Volley.newRequestQueue(DownloadActivity.this).add(stringRequest);
    }

    /**
     * Back presses are ignored, so the user cannot leave while the table is being rewritten; a
     * download that fails closes the screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Takes no input parameters; its empty String result only signals that it has finished.
     */
    private class SaveContentTask extends AsyncTask<String, String, String> {
        JSONObject responseObj;
        DatabaseHelper databaseHelper;

        SaveContentTask(JSONObject responseObj) {
            this.responseObj = responseObj;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A missing content array throws before the table is touched, so existing rows
                // survive. A failure inside the loop leaves the table truncated, holding only the
                // rows inserted so far. Either way the task returns normally and onPostExecute
                // still opens MainActivity.
                JSONArray jsonArrayPrimary = responseObj.getJSONArray("content");
                databaseHelper = new DatabaseHelper(DownloadActivity.this);
                databaseHelper.truncateTable();
                for (int i = 0; i < jsonArrayPrimary.length(); i++) {
                    JSONObject object = jsonArrayPrimary.getJSONObject(i);
                    // The first two MenuItem_ arguments both take the entry's id. Every other
                    // field is read by name, and a missing or mistyped one throws JSONException.
                    databaseHelper.insertData(new MenuItem_(object.getInt("id"), object.getInt("id"), object.getInt("user_id"), object.getInt("app_id"), object.getInt("parent_id"), object.getString("logo"), object.getString("name"), object.getString("language"), object.getString("description"), object.getString("created"), object.getString("updated")));
                    // Progress is computed before the current row is counted: with 4 entries the
                    // values are 0, 25, 50 and 75, and 100 is never published. The float cast
                    // avoids integer division, which would give 0 for every i below the length.
                    publishProgress("" + (int) (((float) i / jsonArrayPrimary.length()) * 100));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Runs on the UI thread with the string published above, which always parses as an int
         * from 0 to 99.
         */
        protected void onProgressUpdate(String... progress) {
            txtPercentage.setText(MessageFormat.format("Downloading ({0}%)", progress[0]));
            progressBar.setProgress(Integer.parseInt(progress[0]));
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Intent i = new Intent(DownloadActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }
}
