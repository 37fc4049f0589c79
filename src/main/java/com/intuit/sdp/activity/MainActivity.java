package com.intuit.sdp.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.gujjuhindi.motivation.R;
import com.intuit.sdp.Constant;
import com.intuit.sdp.menu.MenuFragment;

/**
 * Main screen: a toolbar with the title, the download icon and the Hindi and Gujarati buttons, and
 * MenuFragment's grid below it. The views are static because MenuFragment reads them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each onCreate overwrites these static views, so they always hold the latest instance's
     * views.
     */
    public static ImageView ivDownloadData;
    public static AppCompatButton btnHindi, btnGujarati;
    public static TextView txtTitle;
    public static int selectedItem = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer's Home starts this screen with EXIT: the exit request.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            // Returns before setContentView, so the static views keep whatever an earlier instance
            // set.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        txtTitle = findViewById(R.id.txtTitle);
        ivDownloadData = findViewById(R.id.ivDownloadData);
        btnHindi = findViewById(R.id.btnHindi);
        btnGujarati = findViewById(R.id.btnGujarati);

        // These are three separate ifs. If a stored value contains several names, the last match
        // wins: gujarati over hindi over english. Any other value leaves the layout's own title.
        if (Constant.getLanguage(this).toLowerCase().contains("english")) {
            txtTitle.setTypeface(Constant.font, Typeface.NORMAL);
            txtTitle.setText(getString(R.string.english_home));
        }
        if (Constant.getLanguage(this).toLowerCase().contains("hindi")) {
            txtTitle.setTypeface(Constant.fontHindi, Typeface.NORMAL);
            txtTitle.setText(getString(R.string.hindi_home));
        }
        if (Constant.getLanguage(this).toLowerCase().contains("gujarati")) {
            txtTitle.setTypeface(Constant.fontGujarati, Typeface.NORMAL);
            txtTitle.setText(getString(R.string.gujarati_home));
        }

        // On recreation the fragment manager restores MenuFragment itself, and replacing it here
        // would build a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new MenuFragment()).commit();
        }
    }
}
