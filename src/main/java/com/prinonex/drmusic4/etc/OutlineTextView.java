/*
 * Temporarily switches the view's own TextPaint to a black stroke for an outline pass, then
 * restores the style before the normal draw. The normal draw sets the text colour again.
 */
package com.prinonex.drmusic4.etc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 외곽선 있는 TextView: the text's layout is first drawn as a stroke, then TextView fills it in
 * its own colour.
 */
public class OutlineTextView extends AppCompatTextView {
    private static final float STROKE_WIDTH = 4f;
    private static final int STROKE_COLOR = Color.BLACK;

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // Before the first layout pass, getLayout returns null, so only the plain text is drawn.
        if (layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH);
            paint.setColor(STROKE_COLOR);
            canvas.save();
            // Layout draws from its own origin. The shift by total padding, which includes
            // drawables, lines the outline up with the text TextView draws.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // The paint is shared with TextView, so the style must return to FILL or the fill pass
            // would stroke too. The stroke width left at 4 has no effect on filled text.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
