/*
 * A plain ViewFlipper with just the attribute constructor, so it can only come from layout
 * inflation.
 */
package com.prinonex.drmusic4.etc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class AViewFlipper extends ViewFlipper {

    public AViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
