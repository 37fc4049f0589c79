/*
 * Delegates drawing to the drawable field once it is set, and draws nothing while it is null.
 * Alpha and colour filters are ignored, and it always reports itself translucent.
 */
package com.intuit.sdp.category;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Placeholder returned by URLImageParser: draws nothing until the downloaded drawable is set.
 */
public class URLDrawable extends Drawable {
    public Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
