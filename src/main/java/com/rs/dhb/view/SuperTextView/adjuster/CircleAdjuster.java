/*
 * Draws a filled circle, coloured with the text_black resource, at the centre of the
 * SuperTextView. Its radius is 30 dp converted to pixels with the screen density.
 */
package com.rs.dhb.view.SuperTextView.adjuster;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import com.rs.dhb.R;
import com.rs.dhb.view.SuperTextView.SuperTextView;

public class CircleAdjuster extends SuperTextView.Adjuster {
    private float density;// 屏幕密度
    private Paint paint;

    public CircleAdjuster() {
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * 在控件中心绘制圆形
     * @param stv
     * @param canvas
     */
    @Override
    protected void draw(SuperTextView stv, Canvas canvas) {
        int width = stv.getWidth();
        int height = stv.getHeight();
        // density starts at 0, so the display metrics are read only on the first draw and then
        // reused. For example, a density of 2.0 gives a 60 px radius.
        if (density == 0) {
            DisplayMetrics displayMetrics = stv.getResources().getDisplayMetrics();
            density = displayMetrics.density;
        }
        paint.setColor(stv.getResources().getColor(R.color.text_black));
        canvas.drawCircle(width/2,height/2,density*30,paint);
    }
}
