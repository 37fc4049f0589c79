package com.intuit.sdp.jazzy_viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

/**
 * ViewPager that can turn its pages like the outside of a cube while paging.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard,
        CubeOut
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    /**
     * Keyed by position. Old entries stay until they are overwritten, and findViewFromObject skips
     * views that have left the pager.
     */
    private HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        // Null falls back to Standard, so mEffect is never null.
        mEffect = effect == null ? TransitionEffect.Standard : effect;
    }

    /**
     * Called by the adapter for each page it builds, so the effect can find the page's view.
     */
    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // The offset is strictly between 0 and 1 only while the pager is between two pages, with
        // position as the left one.
        if (offset > 0 && offset < 1) {
            if (mEffect == TransitionEffect.CubeOut) {
                View left = findViewFromObject(position);
                View right = findViewFromObject(position + 1);
                if (left != null) {
                    // The left page turns around its right edge, which is the edge it shares with
                    // the next page. At offset 0.5 it stands at 45°.
                    left.setPivotX(left.getWidth());
                    left.setPivotY(left.getHeight() / 2f);
                    left.setRotationY(90f * offset);
                }
                if (right != null) {
                    right.setPivotX(0);
                    right.setPivotY(right.getHeight() / 2f);
                    // At offset 0.25 this page is at -67.5°, and it reaches 0° as the offset
                    // reaches 1.
                    right.setRotationY(-90f * (1 - offset));
                }
            }
        } else if (offset == 0) {
            // Settled: the page just left may sit either side of position, so reset all of them.
            for (Integer key : mObjs.keySet()) {
                View view = findViewFromObject(key);
                if (view != null) {
                    view.setRotationY(0);
                }
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    /**
     * Returns the page view registered for the position, or null if there is none or it has
     * already been removed from this pager.
     */
    private View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        // The parent check drops pages the adapter has destroyed but the map still holds.
        if (obj instanceof View && ((View) obj).getParent() == this) {
            return (View) obj;
        }
        return null;
    }
}
