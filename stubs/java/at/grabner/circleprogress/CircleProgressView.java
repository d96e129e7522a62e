// A stand-in for at.grabner.circleprogress.CircleProgressView (not served by Maven Central):
// a ring whose arc shows the value (0..100) in the bar colour. Only the members the app calls.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mValue;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setColor(Color.GRAY);
    }

    public void setValue(float value) {
        mValue = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    /** The first colour is used for the whole bar. */
    public void setBarColor(int... colors) {
        if (colors.length > 0) {
            mBarPaint.setColor(colors[0]);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mBarPaint.setStrokeWidth(stroke);
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(mRect, -90f, 360f * mValue / 100f, false, mBarPaint);
    }
}
