/*
 * Renders SuperTextView with each adjuster into bitmaps and checks pixels, using native graphics
 * so drawing is real. view lays the widget out at an exact pixel size before setting the adjuster,
 * frame draws one frame, and redrawing tells whether a drawn frame leaves the view invalidated, as
 * a running animation does. The slant shimmer check compares two consecutive frames to find how
 * far the band moved.
 */
package com.rs.dhb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.rs.dhb.R;
import com.rs.dhb.view.SuperTextView.SuperTextView;
import com.rs.dhb.view.SuperTextView.adjuster.CircleAdjuster;
import com.rs.dhb.view.SuperTextView.adjuster.RippleAdjuster;
import com.rs.dhb.view.SuperTextView.adjuster.SlantShimmerAdjuster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuperTextViewTest {

    /** A laid-out view of that size in pixels, on an activity. */
    private static SuperTextView view(SuperTextView.Adjuster adjuster, int width, int height) {
        // Each call gets its own activity, so views from different tests never share a hierarchy.
        Activity activity = Robolectric.setupActivity(Activity.class);
        SuperTextView stv = new SuperTextView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(stv, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // Idling completes layout, so getWidth and getHeight are the requested size before any
        // frame is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        stv.setAdjuster(adjuster);
        return stv;
    }

    private static Bitmap frame(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the view asks to be drawn again after a frame, as an animation does. */
    private static boolean redrawing(View view) {
        frame(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After one frame and 50 ms of looper time, a view that is still dirty has asked to be
        // drawn again.
        return view.isDirty();
    }

    @Test
    public void circleAdjusterFillsTheCentre() {
        SuperTextView stv = view(new CircleAdjuster(), 200, 100);
        stv.setAutoAdjust(true);
        Bitmap frame = frame(stv);
        int black = stv.getResources().getColor(R.color.text_black);
        // With auto adjust on, the centre of the 200x100 view is filled with text_black while the
        // corners (2,2) and (197,97) stay transparent.
        assertEquals(black, frame.getPixel(100, 50));
        assertEquals(Color.TRANSPARENT, frame.getPixel(2, 2));
        assertEquals(Color.TRANSPARENT, frame.getPixel(197, 97));
        stv.setAutoAdjust(false);
        // Turning auto adjust off removes the fill from the centre as well.
        assertEquals(Color.TRANSPARENT, frame(stv).getPixel(100, 50));
    }

    @Test
    public void rippleGrowsFromThePressedPointUntilRelease() {
        SuperTextView stv = view(new RippleAdjuster(Color.RED), 300, 60);
        stv.setSolid(Color.LTGRAY);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 30, 0);
        // The down event must be consumed for the later up event to reach this view.
        assertTrue(stv.dispatchTouchEvent(down));
        Bitmap pressed = frame(stv);
        assertEquals(Color.RED, pressed.getPixel(60, 30));
        // Pressed at (60,30), both that point and the one 40 px to its right are already red,
        // while (200,30), 140 px away, still shows the LTGRAY solid.
        assertEquals(Color.RED, pressed.getPixel(100, 30));
        assertEquals(Color.LTGRAY, pressed.getPixel(200, 30));
        assertTrue(redrawing(stv));
        stv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 30, 0));
        // After release the view stops asking to be redrawn, and the press point shows the solid
        // colour again.
        assertFalse(redrawing(stv));
        assertEquals(Color.LTGRAY, frame(stv).getPixel(60, 30));
    }

    /** The distance d by which b is a moved left: b(x) = a(x + d) away from the pill's ends; 0 for none. */
    private static int shiftLeft(Bitmap a, Bitmap b) {
        // Columns within h of either end are skipped as the pill's round ends; for a 400x40 view x
        // runs from 40 up to 360-d.
        int h = a.getHeight();
        for (int d = 1; d < a.getWidth() / 2; d++) {
            boolean same = true;
            for (int x = h; x + d < a.getWidth() - h && same; x++) {
                for (int y = 0; y < h && same; y++) {
                    // Only alpha and red are compared, each within 2, tolerating small rendering
                    // differences between frames.
                    same = Math.abs(Color.alpha(b.getPixel(x, y)) - Color.alpha(a.getPixel(x + d, y))) <= 2
                            && Math.abs(Color.red(b.getPixel(x, y)) - Color.red(a.getPixel(x + d, y))) <= 2;
                }
            }
            if (same) {
                return d;
            }
        }
        // No shift below half the width matched, which includes frames that did not move at all.
        return 0;
    }

    /**
     * xhdpi fixes the density, and with it the pixel step the test expects between frames.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void slantShimmerBandMovesLeftOverThePillWhileAnimating() {
        SuperTextView stv = view(new SlantShimmerAdjuster(), 400, 40);
        stv.setAutoAdjust(true);
        int purple = stv.getResources().getColor(R.color.purple);
        Bitmap first = frame(stv);
        // The band starts at a random place; frames are drawn until it crosses the middle.
        for (int i = 0; i < 400 && first.getPixel(200, 20) == purple; i++) {
            first = frame(stv);
        }
        Bitmap second = frame(stv);
        assertNotEquals(purple, first.getPixel(200, 20));
        // Consecutive frames show the band exactly 3 px further left at this density.
        assertEquals(3, shiftLeft(first, second));
        for (Bitmap frame : new Bitmap[]{first, second}) {
            // The corners stay transparent in both frames, so the band is clipped to the pill's
            // shape.
            assertEquals(Color.TRANSPARENT, frame.getPixel(0, 0));
            assertEquals(Color.TRANSPARENT, frame.getPixel(399, 39));
        }

        stv.startAnim();
        // startAnim keeps the view redrawing after each frame; stopAnim ends that.
        assertTrue(redrawing(stv));
        stv.stopAnim();
        assertFalse(redrawing(stv));
    }
}
