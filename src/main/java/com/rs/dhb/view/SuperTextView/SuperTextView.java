package com.rs.dhb.view.SuperTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView on a solid colour, with an Adjuster that draws under the text and may take touches.
 */
public class SuperTextView extends TextView {
    private int solid;
    private Adjuster adjuster;
    private boolean autoAdjust;
    /**
     * Read and written only on the UI thread, by the frame runnable and by start and stop.
     */
    private boolean animating;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (animating) {
                invalidate();
                // 16 ms per frame gives about 1000 / 16 ≈ 62 redraws a second.
                postDelayed(this, 16);
            }
        }
    };

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSolid() {
        return solid;
    }

    public void setSolid(int solid) {
        this.solid = solid;
        invalidate();
    }

    public void setAdjuster(Adjuster adjuster) {
        this.adjuster = adjuster;
        invalidate();
    }

    /**
     * The adjuster draws only while this is on.
     */
    public void setAutoAdjust(boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
        invalidate();
    }

    /**
     * Redraws frame after frame until stopAnim.
     */
    public void startAnim() {
        // The guard keeps a second call from queueing a second, parallel frame loop.
        if (!animating) {
            animating = true;
            post(nextFrame);
        }
    }

    public void stopAnim() {
        animating = false;
        // Removing the pending frame ends the loop even before that frame can check animating.
        removeCallbacks(nextFrame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: solid fills the whole canvas, then the adjuster draws, then the text
        // goes on top.
        canvas.drawColor(solid);
        if (adjuster != null && autoAdjust) {
            adjuster.draw(this, canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The adjuster sees each touch first; returning true skips TextView's own handling.
        if (adjuster != null && adjuster.onTouch(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Draws under the text of a SuperTextView, and may answer its touches.
     */
    public static abstract class Adjuster {
        protected abstract void draw(SuperTextView stv, Canvas canvas);

        /**
         * True where the adjuster consumed the event.
         */
        public boolean onTouch(SuperTextView stv, MotionEvent event) {
            return false;
        }
    }
}
