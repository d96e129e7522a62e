/*
 * Stand-in for com.github.guilhe.views.CircularProgressView (guilhe's circular progress view, not
 * served by Maven Central): a ring with a progress arc of 0..100, drawn from the starting angle.
 * Only what the app calls; setProgress(float) sets the value without animation.
 */
package com.github.guilhe.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView extends View {

    public interface OnProgressChangeAnimationCallback {
        void onProgressChanged(float progress);

        void onAnimationFinished(float progress);
    }

    private static final float MAX = 100f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;
    private int startingAngle;
    private boolean backgroundAlphaEnabled = true;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Paint paint : new Paint[]{ringPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
        }
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.BLUE);
    }

    /** The colour of the ring behind the progress (not of the view). */
    @Override
    public void setBackgroundColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setShadowEnabled(boolean enabled) {
    }

    public void setProgressThumbEnabled(boolean enabled) {
    }

    public void setStartingAngle(int angle) {
        startingAngle = angle;
        invalidate();
    }

    public void setProgressRounded(boolean rounded) {
        progressPaint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    public void setBackgroundAlphaEnabled(boolean enabled) {
        backgroundAlphaEnabled = enabled;
        invalidate();
    }

    /**
     * The callback is dropped, so onProgressChanged and onAnimationFinished are never called here.
     */
    public void setProgressAnimationCallback(OnProgressChangeAnimationCallback callback) {
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ringPaint.setAlpha(backgroundAlphaEnabled ? 80 : 255);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        canvas.drawArc(bounds, startingAngle, 360 * progress / MAX, false, progressPaint);
    }
}
