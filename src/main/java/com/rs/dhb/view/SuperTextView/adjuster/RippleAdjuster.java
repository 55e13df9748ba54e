/*
 * A press ripple for a SuperTextView. A touch down records the touch point as the circle centre,
 * resets the radius and starts the view's animation. Each draw then grows the radius and paints
 * the circle over a pill-shaped background in the view's solid colour. The circle is composited
 * with SRC_ATOP in an offscreen layer, so it only appears where that background was drawn. Touch
 * up or cancel stops the animation.
 */
package com.rs.dhb.view.SuperTextView.adjuster;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.rs.dhb.view.SuperTextView.SuperTextView;

/**
 * 按压效果--放射
 */
public class RippleAdjuster extends SuperTextView.Adjuster {
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private Paint paint;
    private int color = Color.parseColor("#ce938d");
    private float density;// 屏幕密度
    /**
     * -1 marks an unset centre, and draw falls back to the view centre. Until the first touch
     * down, the ripple grows from the middle.
     */
    private float centerX = -1;// 中心点X坐标
    private float centerY = -1;// 中心点Y坐标
    /**
     * Measured in dp. draw multiplies the radius by density only when painting, so the growth
     * limit and the steps work in unscaled units.
     */
    private static final float baseRadius = 50;// 基础半径，不管屏幕如何密度基础半径是这么多
    private float radius = baseRadius;// 实际半径
    private RectF bounds = new RectF();
    private float growStep = 2;// 增长步长

    public RippleAdjuster(int color) {
        this.color = color;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    protected void draw(SuperTextView stv, Canvas canvas) {
        int width = stv.getWidth();
        int height = stv.getHeight();
        if (density == 0) {
            DisplayMetrics displayMetrics = stv.getResources().getDisplayMetrics();
            density = displayMetrics.density;
        }
        if (centerX == -1) {// 如果中心点X坐标没有设置，则默认中心点为当前控件中心点
            centerX = width / 2;
        }
        if (centerY == -1) {// 同上
            centerY = height / 2;
        }
        // The radius grows by growStep on each draw while it is below 1.1 times the pixel width.
        // For example, with a width of 200 it climbs from 50 in steps of 2 and stops at 220, which
        // is then drawn as 220*density px.
        if (radius < width * 1.1) {
            radius += growStep;
        }

        bounds.setEmpty();
        bounds.set(0, 0, width, height);
        // The separate layer makes SRC_ATOP composite only against the rounded rectangle drawn
        // inside it, not against whatever the view already drew. restoreToCount(saved) merges the
        // layer back.
        int saved = canvas.saveLayer(0, 0, width, height, null,
                                     Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |

                                             Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |

                                             Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        paint.setColor(stv.getSolid());
        // A corner radius of height/2 makes fully rounded ends, the same pill shape
        // SlantShimmerAdjuster uses.
        canvas.drawRoundRect(bounds, height / 2, height / 2, paint);
        paint.setXfermode(xfermode);
        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, radius * density, paint);
        // The paint is shared across frames, so the transfer mode is cleared before the next draw
        // paints the background.
        paint.setXfermode(null);
        canvas.restoreToCount(saved);
    }

    @Override
    public boolean onTouch(SuperTextView superTextView, MotionEvent event) {
        switch (event.getAction()) {
            // The ripple restarts from the finger position at the base radius each time the view
            // is pressed.
            case MotionEvent.ACTION_DOWN:
                centerX = event.getX();
                centerY = event.getY();
                radius = baseRadius;
                superTextView.setAutoAdjust(true);
                superTextView.startAnim();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                superTextView.stopAnim();
                superTextView.setAutoAdjust(false);
                break;
            default:
                break;
        }
        // Returns true for every action, including ones it ignores.
        return true;
    }
}
