/*
 * Builds the home menu screen: a two-column grid of top-level menu entries read from the local
 * database, with an ad row at position 0 and at every later multiple of ITEMS_PER_AD. Each reload
 * goes through the same four steps: read parent 0 from DatabaseHelper, refill recyclerViewItems,
 * call addNativeAds, then call setAdapter. getMenu can refresh that table from the server through
 * SaveContentTask, and getID stores ad unit IDs in Constant before reloading. Ad rows try a Google
 * native ad, then a Google banner, then a Facebook native banner, and then
 * FacebookAds.showBannerAds. Clicks on menu entries are counted, and every sixth one passes
 * through an interstitial chain that ends in intentAfterInterstitial.
 */
package com.intuit.sdp.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gujjuhindi.motivation.R;
import com.intuit.sdp.Constant;
import com.intuit.sdp.FacebookAds;
import com.intuit.sdp.activity.MainActivity;
import com.intuit.sdp.category.MenuDetailActivity;
import com.intuit.sdp.db.DatabaseHelper;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends Fragment {

    /**
     * Set in onAttach, before the superclass call, and used as the Context for database helpers,
     * dialogs, inflaters and ad loaders throughout the fragment.
     */
    private Context mContext;
    private TextView txtNoData;
    private Dialog progressDialog;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the last list of top-level items read from the database, with no ad placeholders. The
     * click handler looks up detail positions in this list, not in recyclerViewItems.
     */
    List<MenuItem_> menuItems;

    /**
     * Spacing of ad rows: addNativeAds inserts a placeholder at each multiple of this value, and
     * getItemViewType treats those same positions as ad rows. The two must agree, or a menu cell
     * would be cast from a placeholder.
     */
    private int ITEMS_PER_AD = 7;
    /**
     * Mixes MenuItem_ objects with LinearLayout placeholders. The adapter keeps a reference to
     * this same list, so clearing or refilling it changes what the current adapter reads.
     */
    private List<Object> recyclerViewItems = new ArrayList<>();
    /**
     * True between onStart and the next onPause, onStop or onDestroy. Only onStart sets it back to
     * true. An interstitial that finishes loading while it is false is skipped and the target
     * screen opens directly.
     */
    private boolean canLoadInterstitial = true;
    /**
     * Number of menu clicks since the last interstitial. It runs from 0 to 5 and is reset when the
     * interstitial path is taken.
     */
    private int count = 0;

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    /**
     * Inflates the layout, sets the empty-state text for the stored language, and wires listeners
     * onto static views owned by MainActivity. It then fills the grid from the database through
     * configData. Because those MainActivity views are shared, each call to onCreateView replaces
     * the listeners a previous instance set on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        // Views
        txtNoData = view.findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);
        // The three language checks are independent ifs, so a stored value that contains more than
        // one name ends with the last matching font and text. A value that contains none leaves
        // the layout's default text.
        if (Constant.getLanguage(mContext).toLowerCase().contains("english")) {
            txtNoData.setTypeface(Constant.font, Typeface.BOLD);
            txtNoData.setText(getString(R.string.no_data_english));
        }
        if (Constant.getLanguage(mContext).toLowerCase().contains("hindi")) {
            txtNoData.setTypeface(Constant.fontHindi, Typeface.BOLD);
            txtNoData.setText(getString(R.string.no_data_hindi));
        }
        if (Constant.getLanguage(mContext).toLowerCase().contains("gujarati")) {
            txtNoData.setTypeface(Constant.fontGujarati, Typeface.BOLD);
            txtNoData.setText(getString(R.string.no_data_gujarati));
        }

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);

        // The download button is hidden here, but its listener is still replaced.
        MainActivity.ivDownloadData.setVisibility(View.GONE);
        MainActivity.ivDownloadData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when no network is available: it redisplays what the local database
                // already holds. With a network present the click does nothing.
                if (!Constant.isNetworkAvailable(mContext)) {
                    DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
                    List<MenuItem_> list = databaseHelper.getMenu(0);
                    txtNoData.setVisibility(View.GONE);
                    recyclerViewItems.clear();
                    recyclerViewItems.addAll(list);
                    addNativeAds();
                    setAdapter();
                }
            }
        });

        // Switching language stores the choice, restyles the empty-state text and the activity
        // title, and rereads the top-level menu.
        MainActivity.btnHindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.setLanguage(getActivity(), "hindi");
                txtNoData.setTypeface(Constant.fontHindi, Typeface.BOLD);
                txtNoData.setText(getString(R.string.no_data_hindi));
                MainActivity.txtTitle.setTypeface(Constant.fontHindi, Typeface.NORMAL);
                MainActivity.txtTitle.setText(getString(R.string.hindi_home));
                DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
                menuItems = databaseHelper.getMenu(0);
                // When the database returns no rows, the grid is left as it was instead of being
                // cleared.
                if (menuItems.size() > 0) {
                    recyclerViewItems.clear();
                    recyclerViewItems.addAll(menuItems);
                    addNativeAds();
                    setAdapter();
                }
            }
        });

        MainActivity.btnGujarati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.setLanguage(getActivity(), "gujarati");
                txtNoData.setTypeface(Constant.fontGujarati, Typeface.BOLD);
                txtNoData.setText(getString(R.string.no_data_gujarati));
                MainActivity.txtTitle.setTypeface(Constant.fontGujarati, Typeface.NORMAL);
                MainActivity.txtTitle.setText(getString(R.string.gujarati_home));
                DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
                menuItems = databaseHelper.getMenu(0);
                if (menuItems.size() > 0) {
                    recyclerViewItems.clear();
                    recyclerViewItems.addAll(menuItems);
                    addNativeAds();
                    setAdapter();
                }
            }
        });

        // Fills the grid from the local table right away. No network call is made on this path.
        configData();

        // The root view must be focusable and hold focus, or it would not receive the key events
        // the listener below watches.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    MainActivity.selectedItem = 0;
                }
                // Returning false leaves the back key unconsumed, so normal back handling still
                // runs after selectedItem is reset to 0.
                return false;
            }
        });

        return view;
    }

    /**
     * Builds a new adapter and a new two-column GridLayoutManager on every call. Any scroll
     * position the old layout manager held is therefore lost on each reload.
     */
    private void setAdapter() {
        final RecyclerViewAdapter adapter = new RecyclerViewAdapter(recyclerViewItems);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ad rows take both columns and menu items take one. With six menu items between
                // two ads, the items fill three full rows.
                switch (adapter.getItemViewType(position)) {
                    case RecyclerViewAdapter.BANNER_AD_VIEW_TYPE:
                        return 2;
                    case RecyclerViewAdapter.MENU_ITEM_VIEW_TYPE:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows a blocking progress dialog and posts app_name, package_name and version_code as form
     * fields to the ad-list endpoint. The dialog is dismissed on every path: success, any other
     * status, a JSON parse failure and a network error.
     */
    private void getID() {
        final Dialog pdMenu = new Dialog(mContext);
        pdMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdMenu.setContentView(R.layout.custom_progress_dialog);
        pdMenu.setCancelable(false);
        if (pdMenu.getWindow() != null) {
            pdMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        pdMenu.show();
        // Volley delivers both listeners on the main thread, so the handlers below can touch views
        // and dialogs directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/android/api/getAdList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    switch (status.toLowerCase()) {
                        case "success":
                            JSONObject dataObject = jsonObject.getJSONObject("data");

                            // Each missing key becomes an empty string. The ad loaders check for
                            // an empty unit ID and skip their request in that case.
                            Constant.bannerIds = dataObject.has("banner") ? dataObject.getString("banner") : "";
                            Constant.fullScreenIds = dataObject.has("interstitial") ? dataObject.getString("interstitial") : "";
                            Constant.nativeAds = dataObject.has("native") ? dataObject.getString("native") : "";
                            Constant.videoAds = dataObject.has("reward_video") ? dataObject.getString("reward_video") : "";
                            Constant.app_id = dataObject.has("app_id") ? dataObject.getString("app_id") : "";
                            // "terms" is read from the top-level object, not from "data" like the
                            // ad IDs above it.
                            Constant.terms = jsonObject.has("terms") ? jsonObject.getString("terms") : "";

                            // Persists the IDs that were just assigned so they are available on
                            // later launches, before the grid is rebuilt.
                            Constant.saveAdsId(getActivity(), Constant.bannerIds, Constant.fullScreenIds, Constant.nativeAds, Constant.videoAds, Constant.app_id, Constant.terms);

                            configData();
                            break;
                        // An "update" status shows the blocking update dialog and does not reload
                        // the grid.
                        case "update":
                            String package_name = jsonObject.getString("package_name");
                            String message = jsonObject.getString("message");
                            showUpdateDialog(message, package_name);
                            break;
                        // Any status other than success or update still rebuilds the grid from
                        // local data, as the two error paths below do.
                        default:
                            configData();
                            break;
                    }
                    pdMenu.dismiss();
                } catch (JSONException e) {
                    pdMenu.dismiss();
                    configData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pdMenu.dismiss();
                configData();
            }
        }) {
            // The body is sent form-encoded, matching the getParams map that Volley encodes.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_name", getString(com.preference.R.string.app_name));
                params.put("package_name", getActivity().getPackageName());
                // The version is sent as a fixed "1" and is not read from the package.
                params.put("version_code", "1");
                return params;
            }
        };
        // Uses Volley's default timeout, retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new RequestQueue is created for each call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a non-cancelable dialog whose only button leaves the app. Its message comes from the
     * server, and the dialog title and button text are fixed English strings.
     */
    private void showUpdateDialog(String message, final String package_name) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);

        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        txtMessage.setTypeface(Constant.font, Typeface.BOLD);
        txtMessage.setText(message);
        txtMessage.setGravity(Gravity.CENTER);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(Constant.font, Typeface.BOLD);
        txtTitle.setText("Update the App");

        TextView txtOkay = dialog.findViewById(R.id.txtOkay);
        txtOkay.setTypeface(Constant.font, Typeface.BOLD);
        txtOkay.setText("Update Now");
        txtOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // package_name is parsed directly as the URI to view. If no activity can handle
                // it, the exception is only printed.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(package_name)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed and the hosting activity finished whether or not the
                // view intent started, so the user cannot continue without updating.
                dialog.dismiss();
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Shared reload path: reads top-level items (parent 0), rebuilds recyclerViewItems with ad
     * placeholders, and installs a fresh adapter.
     */
    private void configData() {
        DatabaseHelper databaseHelper = new DatabaseHelper(mContext);
        menuItems = databaseHelper.getMenu(0);
        // The empty-state text is hidden even when the database returns nothing. An empty table
        // still shows one ad row, because addNativeAds inserts a placeholder at position 0.
        txtNoData.setVisibility(View.GONE);
        recyclerViewItems.clear();
        recyclerViewItems.addAll(menuItems);
        addNativeAds();
        setAdapter();
    }

    /**
     * Fetches every menu row for the stored language. A success response is written to the
     * database by SaveContentTask. A "fail" status, a parse error or a network error shows the
     * empty-state text, and the network error also shows a toast.
     */
    private void getMenu() {
        final Dialog pdMenu = new Dialog(mContext);
        pdMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdMenu.setContentView(R.layout.custom_progress_dialog);
        pdMenu.setCancelable(false);
        if (pdMenu.getWindow() != null) {
            pdMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        pdMenu.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/android/api/getAllData", new Response.Listener<String>() {
            @Override
            public void onResponse(final String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String status = jsonObject.getString("status");
                    if ("success".equals(status.toLowerCase())) {
                        // This dialog is closed immediately after the task starts, because the
                        // task opens its own dialog that carries the percentage text.
                        new SaveContentTask(jsonObject).execute();
                        pdMenu.dismiss();
                    } else if ("fail".equals(status.toLowerCase())) {
                        txtNoData.setVisibility(View.VISIBLE);
                        pdMenu.dismiss();
                    } else {
                        pdMenu.dismiss();
                    }
                } catch (JSONException e) {
                    txtNoData.setVisibility(View.VISIBLE);
                    pdMenu.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pdMenu.dismiss();
                txtNoData.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "Internal Server Error...!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("app_name", getString(com.preference.R.string.app_name));
                // The package name sent here is a fixed string, unlike getID, which sends the
                // running package name.
                params.put("package_name", "com.intuit.sdp");
                params.put("lang", Constant.getLanguage(mContext));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(stringRequest);
    }

    /**
     * Replaces the local menu table with the "content" array of a server response, showing
     * progress, and then rebuilds the grid on the main thread.
     */
    private class SaveContentTask extends AsyncTask<String, String, String> {

        /**
         * The task's own progress dialog. It is created in onPreExecute and closed in
         * onPostExecute.
         */
        Dialog pdMenu;
        JSONObject responseObj;
        private TextView txtPercentage;
        DatabaseHelper databaseHelper;

        SaveContentTask(JSONObject responseObj) {
            this.responseObj = responseObj;
        }

        @Override
        protected void onPreExecute() {
            pdMenu = new Dialog(mContext);
            pdMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pdMenu.setContentView(R.layout.custom_progress_dialog);
            pdMenu.setCancelable(false);
            if (pdMenu.getWindow() != null) {
                pdMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            pdMenu.show();
            txtPercentage = pdMenu.findViewById(R.id.txtPercentage);
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. A JSONException stops the loop but the task still completes
         * normally, so onPostExecute reloads whatever rows were inserted before the failure.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                databaseHelper = new DatabaseHelper(mContext);
                JSONArray contentArray = responseObj.getJSONArray("content");
                // The table is emptied before any row is parsed, so a response that fails partway
                // leaves only the rows inserted up to that point.
                databaseHelper.truncateTable();
                for (int i = 0; i < contentArray.length(); i++) {
                    JSONObject object = contentArray.getJSONObject(i);
                    MenuItem_ item;
                    // The "id" value fills both of the first two constructor arguments.
                    item = new MenuItem_(object.getInt("id"), object.getInt("id"), object.getInt("user_id"), object.getInt("app_id"), object.getInt("parent_id"), object.getString("logo"), object.getString("name"), object.getString("language"), object.getString("description"), object.getString("created"), object.getString("updated"));
                    databaseHelper.insertData(item);
                    // The percentage is computed before the current row is counted. For four rows
                    // it reports 0, 25, 50 and 75, and never 100. Integer truncation applies, so
                    // three rows give 0, 33 and 66.
                    publishProgress("" + (int) ((float) i / contentArray.length() * 100.0F));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result value is not used; onPostExecute ignores s.
            return "";
        }

        /**
         * Runs on the main thread with the string sent by publishProgress and shows it as
         * "Downloading (n%)".
         */
        @Override
        protected void onProgressUpdate(String... values) {
            txtPercentage.setText(MessageFormat.format("Downloading ({0}%)", values[0]));
            super.onProgressUpdate(values);
        }

        /**
         * Closes the dialog, then rebuilds the grid from the freshly written table using the same
         * steps as configData.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (pdMenu.isShowing()) {
                pdMenu.dismiss();
            }

            // databaseHelper is set in doInBackground before anything there can throw.
            menuItems = databaseHelper.getMenu(0);
            txtNoData.setVisibility(View.GONE);
            recyclerViewItems.clear();
            recyclerViewItems.addAll(menuItems);
            addNativeAds();
            setAdapter();
        }
    }

    /**
     * Renders recyclerViewItems as two row kinds. The kind of a row depends only on its position,
     * never on the object stored at that position.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int MENU_ITEM_VIEW_TYPE = 0;
        private static final int BANNER_AD_VIEW_TYPE = 1;
        /**
         * The fragment's list, stored by reference. It is not copied.
         */
        private final List<Object> recyclerViewItems;

        RecyclerViewAdapter(List<Object> recyclerViewItems) {
            this.recyclerViewItems = recyclerViewItems;
        }

        @Override
        public int getItemCount() {
            return recyclerViewItems.size();
        }

        /**
         * Example: position 0 is an ad row, positions 1 to 6 are menu rows, and 7 is the next ad
         * row. This matches where addNativeAds inserted placeholders.
         */
        @Override
        public int getItemViewType(int position) {
            return (position % ITEMS_PER_AD == 0 || position == 0) ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
        }

        /**
         * Ad rows get an empty container layout. Any other view type falls back to the menu item
         * layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    View menuItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_menu_, viewGroup, false);
                    return new MenuItemViewHolder(menuItem);
                case BANNER_AD_VIEW_TYPE:
                    View bannerItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_ad_container, viewGroup, false);
                    return new AdViewHolder(bannerItem);
                default:
                    View defaultItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_menu_, viewGroup, false);
                    return new MenuItemViewHolder(defaultItem);
            }
        }

        /**
         * Menu rows cast the list entry to MenuItem_, which holds only while the placeholder
         * positions match getItemViewType.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case MENU_ITEM_VIEW_TYPE:
                    final MenuItemViewHolder vh = (MenuItemViewHolder) holder;
                    final MenuItem_ menuItem = (MenuItem_) recyclerViewItems.get(position);

                    // The font follows the stored language each time a row is bound. With none of
                    // the three names in the value, the row keeps whatever typeface the recycled
                    // view had before.
                    if (Constant.getLanguage(mContext).toLowerCase().contains("english")) {
                        vh.txtMenu.setTypeface(Constant.font, Typeface.BOLD);
                    } else if (Constant.getLanguage(mContext).toLowerCase().contains("hindi")) {
                        vh.txtMenu.setTypeface(Constant.fontHindi, Typeface.BOLD);
                    } else if (Constant.getLanguage(mContext).toLowerCase().contains("gujarati")) {
                        vh.txtMenu.setTypeface(Constant.fontGujarati, Typeface.BOLD);
                    }

                    vh.txtMenu.setText(menuItem.getName_());
                    // An empty logo is passed as null instead of an empty string. Any exception
                    // from loading the image is swallowed, so the row still binds.
                    try {
                        Picasso.get().load(TextUtils.isEmpty(menuItem.getLogo()) ? null : menuItem.getLogo()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(vh.ivIcon);
                    } catch (Exception ignored) {
                    }

                    // A click decides the target screen by asking the database whether this menu
                    // has categories.
                    vh.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent;
                            // A menu that has categories opens MenuActivity. Any other menu opens
                            // the detail screen, which receives the item's position in menuItems.
                            int count = new DatabaseHelper(mContext).hasCategory(menuItem.getId__());
                            // The local count above shadows the click counter field, which is why
                            // the field is reached through MenuFragment.this below.
                            if (count > 0) {
                                intent = new Intent(getActivity(), MenuActivity.class);
                                intent.putExtra("menuID", menuItem.getId__());
                                intent.putExtra("menuName", menuItem.getName_());
                                intent.putExtra("menuDescription", menuItem.getDescription());
                            } else {
                                // For a menu without categories, the detail screen receives the
                                // parent ID rather than the item's own ID.
                                intent = new Intent(getActivity(), MenuDetailActivity.class);
                                intent.putExtra("menuID", menuItem.getParentId());
                                // This index is taken from menuItems, which holds no ad
                                // placeholders. It therefore differs from the adapter position.
                                // The result is -1 if menuItems has been reloaded and no longer
                                // holds an equal item.
                                intent.putExtra("position", menuItems.indexOf(menuItem));
                            }

                            // Every sixth click goes through an interstitial ad
                            if (MenuFragment.this.count >= 5) {
                                // Example: clicks one to five open the screen directly and raise
                                // the counter from 0 to 5. The sixth click sees 5, goes through
                                // showInterstitial, and resets the counter to 0.
                                showInterstitial(intent);
                                MenuFragment.this.count = 0;
                            } else {
                                startActivity(intent);
                                MenuFragment.this.count++;
                            }

                        }
                    });
                    break;
                case BANNER_AD_VIEW_TYPE:
                    AdViewHolder adViewHolder = (AdViewHolder) holder;
                    // A recycled ad holder that already holds a loaded ad keeps it, so a new ad
                    // request is made only for an empty container.
                    if (adViewHolder.adViewLayout.getChildAt(0) == null) {
                        showNativeAds(adViewHolder.adViewLayout);
                    }
                    break;
            }
        }

        /**
         * Holds the views of one menu cell and sizes its icon once, when the holder is created.
         */
        class MenuItemViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout linearLayout;
            private ImageView ivIcon;
            private TextView txtMenu;

            MenuItemViewHolder(View view) {
                super(view);
                linearLayout = view.findViewById(R.id.linearLayout);

                ivIcon = view.findViewById(R.id.ivIcon);
                // The icon is a square, 2/5 of the screen width on each side. A 1080-pixel-wide
                // screen gives 432 × 432.
                ivIcon.getLayoutParams().width = (getResources().getDisplayMetrics().widthPixels * 2) / 5;
                ivIcon.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels * 2) / 5;

                txtMenu = view.findViewById(R.id.txtMenu);
                // The label is marked selected, and text that is too long is cut off with an
                // ellipsis at the end.
                txtMenu.setSelected(true);
                txtMenu.setEllipsize(TextUtils.TruncateAt.END);
            }
        }

        /**
         * Holds the container that the ad loaders fill.
         */
        class AdViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout adViewLayout;

            AdViewHolder(View view) {
                super(view);
                adViewLayout = view.findViewById(R.id.adViewLayout);
            }
        }
    }

    // Inserts an empty ad placeholder every ITEMS_PER_AD positions
    private void addNativeAds() {
        // The bound is reread after every insertion because the list grows. Ten items: insert at 0
        // (size 11), insert at 7 (size 12), then stop at 14, which is greater than 12. Thirteen
        // items give placeholders at 0, 7 and 14. An empty list gets one placeholder at 0.
        for (int i = 0; i <= recyclerViewItems.size(); i += ITEMS_PER_AD) {
            // The placeholder is only a position filler. The adapter never reads it, because ad
            // rows inflate their own container.
            final LinearLayout linearLayout = new LinearLayout(getActivity());
            recyclerViewItems.add(i, linearLayout);
        }
    }

    /**
     * Registers each asset view with the ad view, then fills or hides each one. Every optional
     * asset that the ad lacks is set to GONE. Only the headline is always set. setNativeAd is
     * called after all views are registered.
     */
    private void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // The width is the screen width. The height is 3/10 of the screen height.
        mediaView.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels;
        // On a screen 1920 pixels tall this gives 576 pixels.
        mediaView.getLayoutParams().height = mContext.getResources().getDisplayMetrics().heightPixels * 3 / 10;

        adView.setMediaView(mediaView);

        TextView adHeadLine = adView.findViewById(R.id.ad_headline);
        adHeadLine.setTypeface(Constant.font, Typeface.BOLD);
        adView.setHeadlineView(adHeadLine);

        TextView adBody = adView.findViewById(R.id.ad_body);
        adBody.setTypeface(Constant.font, Typeface.BOLD);
        adView.setBodyView(adBody);

        Button adCallToAction = adView.findViewById(R.id.ad_call_to_action);
        adCallToAction.setTypeface(Constant.font, Typeface.BOLD);
        adView.setCallToActionView(adCallToAction);

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        TextView adPrice = adView.findViewById(R.id.ad_price);
        adPrice.setTypeface(Constant.font, Typeface.BOLD);
        adView.setPriceView(adPrice);

        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        TextView adStore = adView.findViewById(R.id.ad_store);
        adStore.setTypeface(Constant.font, Typeface.BOLD);
        adView.setStoreView(adStore);

        TextView adAdvertiser = adView.findViewById(R.id.ad_advertiser);
        adAdvertiser.setTypeface(Constant.font, Typeface.BOLD);
        adView.setAdvertiserView(adAdvertiser);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Each asset sets visibility in both branches, because the same ad layout could otherwise
        // keep the state of an earlier fill.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The video end callback only calls the superclass and adds no behaviour of its own.
        adView.setNativeAd(nativeAd);
        VideoController vc = nativeAd.getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * First step of the ad-row chain: requests a Google native ad with the native unit ID, with
     * video starting muted.
     */
    private void showNativeAds(final LinearLayout adViewLayout) {
        AdLoader.Builder builder = new AdLoader.Builder(mContext, Constant.nativeAds);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The ad layout is inflated without a parent and added only once the ad has
                // arrived, so the container stays empty until then.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(mContext).inflate(R.layout.ad_unified, null);
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clears the container before adding the new ad view, so only one ad view remains
                // in it.
                adViewLayout.removeAllViews();
                adViewLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        // If the native ad fails, the container is emptied and a Google banner is tried next.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adViewLayout.removeAllViews();
                showBannerAds(adViewLayout, mContext);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Third step of the chain: a Facebook native banner that uses the same unit ID string as the
     * Google native request. On error it hands the container to FacebookAds.showBannerAds.
     */
    private void showFBNativeAds(final LinearLayout adViewLayout) {
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(mContext, Constant.nativeAds);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                adViewLayout.removeAllViews();
                FacebookAds.showBannerAds(adViewLayout, mContext);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores load callbacks for any ad object other than the one created here.
                if (nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd, adViewLayout);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();
    }

    /**
     * Inflates the Facebook native banner layout into the container and binds the ad's text
     * fields. It then registers the ad for interaction.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, LinearLayout adContainer) {
        // Clears any earlier registration before the ad is bound to new views.
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad, adContainer, false);
        // The new layout is added without removing existing children. The callers cleared the
        // container only on their failure paths.
        adContainer.addView(adView);
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeBannerAd, true);
        // The AdChoices view is placed first in its container.
        adChoicesContainer.addView(adChoicesView, 0);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // A missing call to action leaves the button INVISIBLE, not GONE, so the row layout keeps
        // its space.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the title and the call-to-action button respond to clicks. The icon view is passed
        // separately as the ad icon.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    /**
     * Second step of the chain: a standard Google banner. The mContext parameter shadows the field
     * of the same name. Any exception is printed and ends the chain at this step.
     */
    private void showBannerAds(final LinearLayout adViewLayout, final Context mContext) {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdListener listener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    adViewLayout.setVisibility(View.VISIBLE);
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adViewLayout.removeAllViews();
                    showFBNativeAds(adViewLayout);
                    super.onAdFailedToLoad(errorCode);
                }
            };

            // The banner view is added to the container before loading, and the container is made
            // visible once the banner loads.
            AdView adView = new AdView(mContext);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(Constant.bannerIds);
            adViewLayout.addView(adView);

            // With an empty banner ID no request is made, so neither listener callback fires and
            // the chain does not move on to the Facebook step.
            if (!adView.getAdUnitId().equals("")) {
                adView.loadAd(adRequest);
            }
            // The listener is attached after loadAd is called. A failure then empties the
            // container and tries a Facebook native banner.
            adView.setAdListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables showing interstitials each time the fragment becomes visible.
     */
    @Override
    public void onStart() {
        canLoadInterstitial = true;
        super.onStart();
    }

    /**
     * This handler and the two after it block further interstitials and close any interstitial
     * progress dialog that is still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a blocking progress dialog while a Google interstitial loads. Each outcome ends in
     * intentAfterInterstitial: the ad closes, it loads while showing is blocked, there is no unit
     * ID, or an exception occurs. A load failure passes the intent to showFacebookInterstitial
     * instead.
     */
    private void showInterstitial(final Intent intent) {
        try {
            progressDialog = new Dialog(getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // This dialog is stored in the field, so the lifecycle handlers and
            // intentAfterInterstitial can close it.
            progressDialog.show();

            AdRequest adRequest = new AdRequest.Builder().build();
            final InterstitialAd interstitial = new InterstitialAd(getActivity());
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // An ad that loads after the fragment was paused or stopped is not shown. The
                    // target screen is opened instead.
                    if (interstitial.isLoaded() && canLoadInterstitial) {
                        interstitial.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {
                    // Closing the shown ad opens the target screen.
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The Google dialog is closed here because showFacebookInterstitial replaces
                    // the field with its own dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showFacebookInterstitial(intent);
                }
            });

            interstitial.setAdUnitId(Constant.fullScreenIds);
            // With an empty interstitial ID nothing is requested and the target screen opens
            // directly.
            if (!interstitial.getAdUnitId().equals("")) {
                interstitial.loadAd(adRequest);
            } else {
                intentAfterInterstitial(intent);
            }

        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Fallback interstitial: the Facebook ad uses the same unit ID string as the Google one. It is
     * shown only while canLoadInterstitial is true. Dismissal, an error or a blocked load each
     * open the target screen.
     */
    private void showFacebookInterstitial(final Intent intent) {
        try {
            // This dialog uses a translucent theme, unlike the Google step's dialog.
            progressDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.show();

            final com.facebook.ads.InterstitialAd interstitial = new com.facebook.ads.InterstitialAd(getActivity(), Constant.fullScreenIds);
            interstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    intentAfterInterstitial(intent);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (interstitial.isAdLoaded() && canLoadInterstitial) {
                        interstitial.show();
                    } else {
                        intentAfterInterstitial(intent);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitial.loadAd();
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    /**
     * Common last step of every interstitial path: closes the progress dialog stored in the field,
     * then opens the target screen.
     */
    private void intentAfterInterstitial(Intent intent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A fragment that has left its activity has nothing to start from.
        if (isAdded()) {
            // The screen is started for a result with request code 100.
            startActivityForResult(intent, 100);
        }
    }

    /**
     * Shows a cancelable dialog with the given image loaded by Picasso, using a color placeholder
     * and the launcher icon on error. Any exception while building the dialog is printed and the
     * dialog is not shown.
     */
    private void showImageDialog(String image) {
        try {
            Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_zoom_image);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(true);

            ImageView imageView = dialog.findViewById(R.id.imageView);
            imageView.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            // The image takes the full screen width and 7/10 of the screen height. On a 1080 ×
            // 1920 screen that is 1080 × 1344.
            imageView.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels * 7 / 10;
            try {
                Picasso.get().load(image).error(R.drawable.ic_launcher).placeholder(R.color.colorListViewBG).into(imageView);
            } catch (Exception ignored) {

            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
