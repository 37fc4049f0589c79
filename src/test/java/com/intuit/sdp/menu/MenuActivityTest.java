/*
 * Tests MenuActivity, which shows the children of one category. The list starts with an ad slot,
 * or shows the no-data text when there are no children. Row taps open a deeper MenuActivity or the
 * detail pager, and icon taps open a zoom dialog. The navigation drawer's five rows cover home,
 * share, rate, about through the interstitial, and language. Category ids such as 3 for Life, 1
 * for Success and 103 for the Hindi list refer to the data present after start().
 */
package com.intuit.sdp.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gujjuhindi.motivation.R;
import com.intuit.sdp.AppTest;
import com.intuit.sdp.Constant;
import com.intuit.sdp.activity.AboutActivity;
import com.intuit.sdp.activity.MainActivity;
import com.intuit.sdp.activity.SplashScreen;
import com.intuit.sdp.category.MenuDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MenuActivityTest extends AppTest {

    /**
     * Adapter positions of the drawer rows, in the order the drawer test checks their labels.
     */
    private static final int HOME = 0, SHARE = 1, RATE = 2, ABOUT = 3, LANGUAGE = 4;

    private MenuActivity open(int menuID, String menuName) {
        Intent intent = new Intent(app, MenuActivity.class)
                .putExtra("menuID", menuID).putExtra("menuName", menuName).putExtra("menuDescription", "");
        return open(intent);
    }

    private static MenuActivity open(Intent intent) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
        // Idling the main looper runs work queued while the activity was created, so the list is
        // filled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static View row(RecyclerView list, int position) {
        // Returns null for a row that has not been laid out, so only rows near the top can be read
        // this way.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerView drawer(MenuActivity menu) {
        return menu.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer)
                .requireView().findViewById(R.id.drawerList);
    }

    @Test
    public void listShowsTheChildrenNewestFirstAfterAnAdSlotOrTheNoDataText() {
        start();
        MenuActivity life = open(3, "Life");
        RecyclerView list = life.findViewById(R.id.recycler_view);

        assertEquals("Life", text(life.findViewById(R.id.toolbar), R.id.txtTitle));
        assertEquals(View.GONE, life.findViewById(R.id.txtNoData).getVisibility());
        // Three items means the ad slot at 0 plus the two children of Life. Row 0 has an ad layout
        // and no txtMenu.
        assertEquals(3, list.getAdapter().getItemCount());
        assertNull(row(list, 0).findViewById(R.id.txtMenu));
        assertNotNull(row(list, 0).findViewById(R.id.adViewLayout));
        assertEquals("Happiness", text(row(list, 1), R.id.txtMenu));
        assertEquals("Change", text(row(list, 2), R.id.txtMenu));

        MenuActivity entry = open(11, "Small Steps");
        TextView noData = entry.findViewById(R.id.txtNoData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(app.getString(R.string.no_data_english), noData.getText().toString());
        // For an entry with no children, the adapter is never set and the English no-data text is
        // shown.
        assertNull(((RecyclerView) entry.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void rowTapsOpenADeeperListOrTheDetailAndIconTapsZoom() {
        start();
        RecyclerView life = open(3, "Life").findViewById(R.id.recycler_view);
        // Happiness (id 9) has children of its own, so tapping it opens another MenuActivity with
        // its id and name.
        row(life, 1).performClick();
        Intent deeper = nextStarted();
        assertEquals(MenuActivity.class.getName(), deeper.getComponent().getClassName());
        assertEquals(9, deeper.getIntExtra("menuID", 0));
        assertEquals("Happiness", deeper.getStringExtra("menuName"));
        RecyclerView happiness = open(deeper).findViewById(R.id.recycler_view);
        assertEquals("Simple Joys", text(row(happiness, 1), R.id.txtMenu));

        RecyclerView success = open(1, "Success").findViewById(R.id.recycler_view);
        row(success, 2).performClick();
        Intent detail = nextStarted();
        assertEquals(MenuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("menuID", 0));
        // Adapter position 2 becomes detail position 1, because the ad slot at position 0 is not
        // counted.
        assertEquals(1, detail.getIntExtra("position", -1));

        // Tapping the icon starts no activity. It shows a dialog holding an ImageView.
        row(success, 1).findViewById(R.id.ivIcon).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertNotNull(zoom.findViewById(R.id.imageView));
    }

    @Test
    public void drawerShowsFiveRowsInTheCurrentLanguage() {
        start();
        RecyclerView rows = drawer(open(3, "Life"));
        assertEquals(5, rows.getAdapter().getItemCount());
        int[] labels = {R.string.english_home, R.string.english_share, R.string.english_rate,
                R.string.english_about, R.string.english_language};
        for (int position = 0; position < labels.length; position++) {
            assertEquals(app.getString(labels[position]), text(row(rows, position), R.id.txtName));
        }

        // The drawer reads the language when it is built, so a newly opened menu shows the Hindi
        // label.
        Constant.setLanguage(app, "hindi");
        assertEquals(app.getString(R.string.hindi_home), text(row(drawer(open(103, "जीवन")), HOME), R.id.txtName));
    }

    @Test
    public void drawerSharesRatesAndOpensAboutThroughTheInterstitial() {
        start();
        String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        MenuActivity menu = open(3, "Life");
        RecyclerView rows = drawer(menu);

        row(rows, SHARE).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(store));

        row(rows, RATE).performClick();
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());

        // About does not start at once. A progress dialog appears, nothing is started yet, and
        // AboutActivity follows only after the interstitial step. That step closes the dialog and
        // leaves the menu open.
        row(rows, ABOUT).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertNull(nextStarted());
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void drawerHomeExitsToTheMainScreenAndLanguageRestartsTheSplash() {
        start();
        MenuActivity menu = open(3, "Life");
        row(drawer(menu), HOME).performClick();
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.getBooleanExtra("EXIT", false));
        assertTrue(menu.isFinishing());
        // The EXIT extra makes MainActivity finish as soon as it is created. With CLEAR_TOP, this
        // takes the user out of the app.
        assertTrue(Robolectric.buildActivity(MainActivity.class, home).create().get().isFinishing());

        menu = open(3, "Life");
        row(drawer(menu), LANGUAGE).performClick();
        // Choosing Hindi in the language dialog stores the language and restarts from the splash
        // screen with CLEAR_TOP, finishing the menu.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnHindi).performClick();
        assertEquals("hindi", Constant.getLanguage(app));
        Intent splash = nextStarted();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(menu.isFinishing());
    }
}
