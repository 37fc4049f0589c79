package com.intuit.sdp.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view; all drawing is handed on to the de.hdodenhof circleimageview library.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    /**
     * These mirror View's constructors: XML inflation uses the two-argument one and styled
     * inflation the three-argument one.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
