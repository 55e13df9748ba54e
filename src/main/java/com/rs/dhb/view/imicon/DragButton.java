/*
 * A button that follows the finger using raw screen coordinates and is kept within the screen and
 * optional maxX/maxY limits. On release it slides to the left or right screen edge with a 400 ms
 * decelerating animation. A release more than 3 px from the down point counts as a drag: it is
 * consumed and no click is delivered. Smaller movement falls through to the normal button
 * handling, so click listeners still fire. Screen sizes are read once in the constructors, and
 * setMaxX/setMaxY can narrow the limits afterwards.
 */
package com.rs.dhb.view.imicon;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.rs.dhb.utils.DisplayUtil;

public class DragButton extends AppCompatButton {
    /**
     * 判断是否正在拖动
     */
    private boolean isDraging;
    /**
     * 记录按下去的原始x，y坐标
     */
    private int downRawX, downRawY;
    /**
     * 记录移动的最后的位置
     */
    private int lastRawX, lastRawY;
    /**
     * View停靠的最大x,y坐标
     */
    private int maxX, maxY;
    /**
     * 屏幕的高度和宽度
     */
    private int screenHeight, screenWidth, halfScreenWidth;
    /**
     * 状态栏高度 + 底部导航条高度
     */
    private int statusBarHeight, bottomInset;


    public DragButton(Context context) {
        super(context);
        initBounds();
    }

    public DragButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBounds();
    }

    public DragButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBounds();
    }

    /**
     * By default maxX is the screen width and maxY is the screen height plus the status bar. In
     * that case the screen checks in onTouchEvent are the tighter limit until the setters lower
     * these values.
     */
    private void initBounds() {
        screenWidth = DisplayUtil.getScreenWidth(getContext());
        halfScreenWidth = screenWidth / 2;
        screenHeight = DisplayUtil.getScreenHeight(getContext());
        statusBarHeight = DisplayUtil.getStatusBarHeight(getContext());
        bottomInset = DisplayUtil.getNavigationBarHeight(getContext());
        maxX = screenWidth;
        maxY = screenHeight+statusBarHeight;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //按下记录坐标;同时请求父控件不要拦截我的touch事件
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                downRawX = rawX;
                lastRawY = rawY;
                downRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, not from the down point. Each MOVE
                // shifts the button by only the latest finger movement.
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                float x = getX() + dx;
                float y = getY() + dy;
                // 检测是否到达边缘 左上右下
                x = x < 0 ? 0 : x > screenWidth - getWidth() ? screenWidth - getWidth() : x;// 不允许移动超出屏幕左右两端
                // 检测是否到达边缘 左上右下
                x = x < 0 ? 0 : x > maxX - getWidth() ? maxX - getWidth() : x;
                y = y < 0 ? 0 : y;// 不允许移动超出屏幕顶端和底端
                // The bottom limit is the smaller of maxY minus the height and the screen height
                // minus the status bar and height. For example, with a screen height of 1920, a
                // status bar of 60, maxY of 1500 and a height of 100, y is capped at min(1400,
                // 1760) = 1400.
                y = y > Math.min(maxY - getHeight(), screenHeight - statusBarHeight - getHeight()) ? Math.min(maxY - getHeight(), screenHeight - statusBarHeight - getHeight())  : y;
                lastRawX = rawX;
                lastRawY = rawY;
                setX(x);
                setY(y);
                break;
            case MotionEvent.ACTION_UP:
                int dx2 = rawX - downRawX;
                int dy2 = rawY - downRawY;
                //抬起手的时候判断是点击还是移动
                int distance = (int) Math.sqrt(dx2 * dx2 + dy2 * dy2);
                if (distance > 3) {//如果移动了，就不回调onclick事件
                    // The UP event is not passed to super here, so the pressed state is cleared
                    // manually.
                    setPressed(false);
                    // The side is picked by the finger's raw X at release, not by the button's
                    // centre.
                    if (rawX >= halfScreenWidth) {
                        //靠右吸附
                        this.animate().setInterpolator(new DecelerateInterpolator()).setDuration(400)
                                .xBy(screenWidth - getWidth() - getX()).start();
                    } else {
                        //靠左吸附
                        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                        oa.setInterpolator(new DecelerateInterpolator());
                        oa.setDuration(400);
                        oa.start();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // DOWN, MOVE and short UP events reach the normal button handling, which keeps the pressed
        // feedback and click callbacks working.
        return super.onTouchEvent(event);
    }


    /**
     * Affects only the clamping while dragging. The snap on release always uses the full screen
     * width.
     */
    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }
}
