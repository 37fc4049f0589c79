/*
 * Exercises MenuDetailActivity, which pages through the entries of category 1 in a JazzyViewPager.
 * Each test opens the activity at a position and finds the pager. It then reads the page whose
 * left edge matches the pager's scroll offset. A page-change listener records the scroll state, so
 * settle() can step the scroll until the pager is idle. The tests cover the count, title,
 * description and WebView text, the previous and next buttons, copy and share with the store
 * suffix, and the cube rotation during a drag.
 */
package com.intuit.sdp.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gujjuhindi.motivation.R;
import com.intuit.sdp.AppTest;
import com.intuit.sdp.jazzy_viewpager.JazzyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuDetailActivityTest extends AppTest {

    /**
     * Copy and share are expected to produce the entry's description, then this suffix, then the
     * app's package name, so this text has to match the activity's suffix exactly.
     */
    private static final String STORE_TEXT = "\n\nMotivation, To Download the App click the below link\n\n"
            + "https://play.google.com/store/apps/details?id=";

    private JazzyViewPager pager;
    /**
     * Starts at 0, which is ViewPager.SCROLL_STATE_IDLE, so settle() returns at once if no scroll
     * has begun since the listener was added.
     */
    private int scrollState;

    /** Opens entry `position` of category 1 (Success) as MenuActivity does when that row is tapped. */
    private void open(int position) {
        start();
        Intent intent = new Intent(app, MenuDetailActivity.class).putExtra("menuID", 1).putExtra("position", position);
        pager = Robolectric.buildActivity(MenuDetailActivity.class, intent).setup().get().findViewById(R.id.jazzy_pager);
        // Added after setup(), so it records only the scrolls caused by the test's own clicks and
        // drags.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    /**
     * Pages sit side by side, and child order need not follow item order, so the shown page is
     * found by position. It is the child whose left edge equals scrollX. If no child matches, an
     * AssertionError turns the failed lookup into a test failure.
     */
    private View shownPage() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page at " + pager.getScrollX());
    }

    /** Robolectric draws no frames, so this runs the pager's per-frame scroll step until it rests. */
    private void settle() {
        waitFor(() -> {
            // Each poll runs one scroller step. The listener flips scrollState back to idle only
            // once the scroll has finished.
            pager.computeScroll();
            return scrollState == ViewPager.SCROLL_STATE_IDLE;
        });
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTappedEntryAndPagesWithPreviousAndNext() {
        open(1);

        assertEquals(1, pager.getCurrentItem());
        View page = shownPage();
        assertEquals("2/2", text(page, R.id.txtCount));
        assertEquals("Keep Going", text(page, R.id.txtTitle));
        String description = "Every setback is a lesson. Keep going and the road will open.";
        assertEquals(description, text(page, R.id.txtDescription));
        // The description also reaches the WebView as loaded data. The check uses contains because
        // the HTML holds more than the bare text.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains(description));

        page.findViewById(R.id.ivPrevious).performClick();
        // getCurrentItem changes at once on the click, but scrollX still points at the old page
        // until settle() finishes the animation.
        assertEquals(0, pager.getCurrentItem());
        settle();
        page = shownPage();
        assertEquals("1/2", text(page, R.id.txtCount));
        assertEquals("Small Steps", text(page, R.id.txtTitle));

        page.findViewById(R.id.ivNext).performClick();
        assertEquals(1, pager.getCurrentItem());
        settle();
        assertEquals("2/2", text(shownPage(), R.id.txtCount));
    }

    @Test
    public void copyAndShareTheShownTextWithTheStoreLink() {
        open(0);
        View page = shownPage();
        String expected = "Success is the sum of small steps taken every day." + STORE_TEXT + app.getPackageName();

        page.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.findViewById(R.id.ivShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void draggingTurnsThePagesLikeACubeAndSettlingStraightensThem() {
        open(0);
        // A fixed 480 x 640 layout gives the pages real widths, so the page transformer has
        // offsets to rotate by.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 640);
        View current = shownPage();
        // At item 0 of two entries, the pager holds both pages, so whichever child is not the
        // current one is item 1.
        View next = pager.getChildAt(pager.getChildAt(0) == current ? 1 : 0);

        assertTrue(pager.beginFakeDrag());
        // Dragging left by 240, half the width, turns the current page positive about its right
        // edge and the next page negative about its left edge. The two pages hinge on their shared
        // edge like faces of a cube.
        pager.fakeDragBy(-240);
        assertTrue(current.getRotationY() > 0);
        assertEquals(current.getWidth(), current.getPivotX(), 0f);
        assertTrue(next.getRotationY() < 0);
        assertEquals(0f, next.getPivotX(), 0f);

        // endFakeDrag lets the pager pick a page and scroll to it. After settling, both rotations
        // must be back at 0.
        pager.endFakeDrag();
        settle();
        assertEquals(0f, current.getRotationY(), 0f);
        assertEquals(0f, next.getRotationY(), 0f);
    }
}
