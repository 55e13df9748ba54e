/*
 * Links MOrderDetailActivity's title, two right-side buttons, back button and navigation bar to
 * the views with matching ids, and clears those fields again in unbind.
 */
package rs.dhb.manager.order.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;

public class MOrderDetailActivity_ViewBinding implements Unbinder {
    private MOrderDetailActivity activty;

    @UiThread
    public MOrderDetailActivity_ViewBinding(MOrderDetailActivity target) {
        // Uses the window's decor view as the root, so ids are looked up across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @android.support.annotation.CallSuper
    public void unbind() {
        MOrderDetailActivity target = this.activty;
        // A second unbind throws, because the activity reference is set to null the first time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activty = null;
            target.tvTitle = null;
            target.btn1 = null;
            target.btn2 = null;
            target.backbtn = null;
            target.navgationBar = null;
        }
    }

    @UiThread
    public MOrderDetailActivity_ViewBinding(MOrderDetailActivity target, View source) {
        this.activty = target;
        // Each lookup throws if its id is missing or the view has another type, so a layout that
        // lacks any of these views fails here.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.home_title, "field 'tvTitle'", TextView.class);
        target.btn1 = Utils.findRequiredViewAsType(source, R.id.home_right1, "field 'btn1'", TextView.class);
        target.btn2 = Utils.findRequiredViewAsType(source, R.id.home_right2, "field 'btn2'", TextView.class);
        target.backbtn = Utils.findRequiredViewAsType(source, R.id.ibtn_back, "field 'backbtn'", ImageButton.class);
        target.navgationBar = Utils.findRequiredViewAsType(source, R.id.home_nav, "field 'navgationBar'", RelativeLayout.class);
    }
}
