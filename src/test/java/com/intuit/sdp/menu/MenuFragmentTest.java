/*
 * Tests the home grid fragment inside MainActivity. The grid has two columns, and the ad slots at
 * positions 0 and 7 span both. It lists the top-level categories in the current language. Taps
 * open a MenuActivity or the detail pager, and every sixth tap goes through an interstitial. The
 * tests also cover the Hindi switch, the ad slot's banner fallback and the back-key reset of
 * selectedItem. Helpers keep the activity and grid in fields and lay the grid out on demand.
 */
package com.intuit.sdp.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gujjuhindi.motivation.R;
import com.intuit.sdp.AppTest;
import com.intuit.sdp.Constant;
import com.intuit.sdp.activity.MainActivity;
import com.intuit.sdp.category.MenuDetailActivity;
import com.intuit.sdp.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MenuFragmentTest extends AppTest {

    private MainActivity main;
    private RecyclerView grid;

    private void openMain() {
        openMain(start());
    }

    /**
     * Returns the controller, so a test can later pause, stop and destroy the activity.
     */
    private ActivityController<MainActivity> openMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
        grid = main.findViewById(R.id.recycler_view);
        return controller;
    }

    /**
     * Scrolling alone binds nothing in Robolectric. The explicit 1080 x 1920 measure and layout
     * makes the grid bind the holder at that position.
     */
    private RecyclerView.ViewHolder holder(int position) {
        grid.scrollToPosition(position);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position);
    }

    /**
     * Creates and binds a holder for each position outside the layout, so every item can be read
     * whether or not it is on screen. Ad slots have no txtMenu and are recorded as "[ad]" without
     * binding.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = grid.getAdapter();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(grid, adapter.getItemViewType(p));
            if (h.itemView.findViewById(R.id.txtMenu) == null) {
                names.add("[ad]");
            } else {
                adapter.bindViewHolder(h, p);
                names.add(((TextView) h.itemView.findViewById(R.id.txtMenu)).getText().toString());
            }
        }
        return names;
    }

    private Intent tap(int position) {
        holder(position).itemView.findViewById(R.id.linearLayout).performClick();
        // When nothing was started, this returns null; the interstitial tests assert exactly that.
        return nextStarted();
    }

    @Test
    public void startShowsTheEnglishGridInTwoColumnsWithAdSlots() {
        openMain();

        assertEquals("Home", MainActivity.txtTitle.getText().toString());
        // Ten items for eight categories: the ad slots take positions 0 and 7, and each has span
        // size 2.
        assertEquals(List.of("[ad]", "Friendship", "Time", "Attitude", "Dreams", "Hard Work", "Life",
                "[ad]", "Courage", "Success"), names());
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(7));
    }

    @Test
    public void tapsOpenListOrDetailAndEverySixthGoesThroughTheInterstitialChain() {
        Intent mainIntent = start();
        DatabaseHelper db = new DatabaseHelper(app);
        // Deleting the children of Success makes it a leaf, so tapping it opens the detail pager
        // instead of a list.
        db.getCategory(1).forEach(db::deleteNote);
        openMain(mainIntent);

        Intent life = tap(6);
        assertEquals(MenuActivity.class.getName(), life.getComponent().getClassName());
        assertEquals(3, life.getIntExtra("menuID", -1));
        assertEquals("Life", life.getStringExtra("menuName"));

        Intent success = tap(9);
        assertEquals(MenuDetailActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(0, success.getIntExtra("menuID", -1));
        // Position 9, minus the two ad slots before it, gives detail position 7. The pager then
        // shows "8/8 Success" among the eight top-level categories.
        assertEquals(7, success.getIntExtra("position", -1));
        MenuDetailActivity detail = Robolectric.buildActivity(MenuDetailActivity.class, success).setup().get();
        ViewPager pager = detail.findViewById(R.id.jazzy_pager);
        assertEquals(7, pager.getCurrentItem());
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            pages.add(((TextView) page.findViewById(R.id.txtCount)).getText() + " " + ((TextView) page.findViewById(R.id.txtTitle)).getText());
        }
        assertTrue(pages.toString(), pages.contains("8/8 Success"));

        // These are taps three to five after the Life and Success taps, so the next tap is the
        // sixth.
        for (int p = 1; p <= 3; p++) {
            assertEquals(MenuActivity.class.getName(), tap(p).getComponent().getClassName());
        }
        int dialogsBefore = ShadowDialog.getShownDialogs().size();
        // The sixth tap starts nothing and shows a dialog. InterstitialAd.loadAd posts onError to
        // the main looper, and the activity is started only after that.
        assertNull(tap(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent friendship = nextStarted();
        assertEquals(MenuActivity.class.getName(), friendship.getComponent().getClassName());
        assertEquals(8, friendship.getIntExtra("menuID", -1));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Two more dialogs were shown, and both are closed once the chain ends.
        assertEquals(dialogsBefore + 2, shown.size());
        assertFalse(shown.get(shown.size() - 2).isShowing());
        assertFalse(shown.get(shown.size() - 1).isShowing());

        // The count starts again after the interstitial, so the next tap opens directly.
        assertEquals(MenuActivity.class.getName(), tap(2).getComponent().getClassName());
    }

    @Test
    public void anInterstitialThatEndsAfterTheScreenIsGoneOpensNothing() {
        ActivityController<MainActivity> controller = openMain(start());
        for (int p = 1; p <= 5; p++) {
            tap(p);
        }
        assertNull(tap(1));

        // Destroying the activity before the posted onError runs means idle() runs it afterwards.
        // The test expects nothing to be started then.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void hindiButtonSwitchesLanguageTitleAndGrid() {
        openMain();

        MainActivity.btnHindi.performClick();

        assertEquals("hindi", Constant.getLanguage(app));
        assertEquals(main.getString(R.string.hindi_home), MainActivity.txtTitle.getText().toString());
        assertEquals(List.of("[ad]", "दोस्ती", "समय", "नज़रिया", "सपने", "मेहनत", "जीवन",
                "[ad]", "साहस", "सफलता"), names());
    }

    @Test
    public void adSlotFallsThroughToTheFacebookBannerWithTheServersIds() {
        openMain();
        assertEquals("stub-native", Constant.nativeAds);
        LinearLayout slot = holder(0).itemView.findViewById(R.id.adViewLayout);

        // The fallback happens asynchronously, so the test waits until the slot holds a single
        // AdView.
        waitFor(() -> slot.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertEquals(1, slot.getChildCount());
    }

    @Test
    public void backKeyUpResetsTheSelectedItem() {
        openMain();
        View view = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();

        MainActivity.selectedItem = 3;
        // Only ACTION_UP of the back key resets selectedItem. ACTION_DOWN leaves it at 3.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, MainActivity.selectedItem);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, MainActivity.selectedItem);
    }
}
