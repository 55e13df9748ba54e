/*
 * Draws a purple pill-shaped background with two slanted translucent white bands clipped to it, a
 * wide band and a narrow band. The bands move left 1.5 dp per draw and jump back to the right edge
 * once they have fully left on the left side. On the first draw the starting position is random
 * within the width. The paths, paint and bounds are fields reused and reset on every frame, and
 * the bands are clipped with SRC_ATOP inside an offscreen layer.
 */
package com.rs.dhb.view.SuperTextView.adjuster;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.rs.dhb.R;
import com.rs.dhb.view.SuperTextView.SuperTextView;

/**
 * 在圆角背景上绘制不断向左移动的倾斜光带
 */

public class SlantShimmerAdjuster extends SuperTextView.Adjuster {
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    private float density;// 屏幕密度
    private float bandSize=50;// 光带基础尺寸（dp）
    /**
     * Any draw that finds this sentinel value replaces it with a random start, so separate
     * instances do not shimmer in step.
     */
    private float offsetX=-99999;// 光带横向偏移，-99999 表示尚未初始化

    private Paint paint = new Paint();
    private Path path = new Path();
    private Path stripePath = new Path();
    private RectF bounds = new RectF();

    @Override
    public void draw(SuperTextView stv, Canvas canvas) {
        int width = stv.getWidth();
        int height = stv.getHeight();
        if (density == 0) {
            DisplayMetrics displayMetrics = stv.getResources().getDisplayMetrics();
            density = displayMetrics.density;
        }
        if(offsetX == -99999){
            offsetX = (float) (Math.random()*width);
        }

        // The horizontal run of a slanted edge across the full height is height*Math.tan(60). Once
        // offsetX is further left than one full band size plus that run, the bands have left the
        // view and restart at the right edge.
        if(offsetX<-(bandSize*density+height*Math.tan(60))){
            offsetX = width;
        }
        // The wide band is three fifths of the band size. For example, with density 2 the band
        // size is 100 px, so the wide band is 60 px wide.
        int stripeSpan = (int) ((bandSize * density / 5)*3);
        // The band moves a fixed 1.5 dp per draw, so its on-screen speed depends on how often the
        // view redraws.
        offsetX = (float) (offsetX - 1.5*density);

        path.reset();
        // Each band is a parallelogram. Its bottom edge starts at offsetX, and its top edge is
        // shifted right by the slant run.
        path.moveTo(offsetX, height);// left bottom
        path.lineTo(offsetX + stripeSpan, height);// right bottom
        path.lineTo((float) (offsetX + stripeSpan + height * Math.tan(60)),
                0);// right top
        path.lineTo((float) (offsetX + (height * Math.tan(60))),
                0);// left top
        path.close();
        paint.setAntiAlias(true);
        paint.setDither(true);// 抖动
        paint.setColor(stv.getResources().getColor(R.color.black));
        paint.setStyle(Paint.Style.FILL);

        // The narrow band is one fifth of the band size and starts four fifths in. With density 2
        // it spans offsetX+80 to offsetX+100, leaving a 20 px gap after the 60 px wide band.
        int stripeWidth = (int) (bandSize *density / 5);
        stripePath.reset();
        stripePath.moveTo(offsetX + stripeWidth * 4, height);// left
        // bottom
        stripePath.lineTo(offsetX +stripeWidth * 4 +
                        stripeWidth , height);// right
        stripePath.lineTo((float) (offsetX + stripeWidth * 4 + stripeWidth +
                                height * Math.tan(60)), 0);// right top
        stripePath.lineTo((float) (offsetX + stripeWidth * 4 +
                                height * Math.tan(60)),
                0);// left top
        stripePath.close();
        // Merging the two bands into one path lets a single drawPath paint both under the same
        // transfer mode.
        path.addPath(stripePath);// 合并第二条细光带

        bounds.setEmpty();
        bounds.set(0, 0, width, height);
        // The offscreen layer confines SRC_ATOP to the purple rounded rectangle drawn inside it,
        // so the bands never show outside the pill shape.
        int saved = canvas.saveLayer(0, 0, width, height, null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |

                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |

                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        paint.setColor(stv.getResources().getColor(R.color.purple));
        canvas.drawRoundRect(bounds, height / 2, height / 2, paint);//绘制矩形
        paint.setXfermode(xfermode);
        paint.setColor(stv.getResources().getColor(R.color.opacity_3_white));
        canvas.drawPath(path, paint);//绘制光带
        // Cleared because the same Paint is reused next frame to draw the background.
        paint.setXfermode(null);
        canvas.restoreToCount(saved);
    }

}
