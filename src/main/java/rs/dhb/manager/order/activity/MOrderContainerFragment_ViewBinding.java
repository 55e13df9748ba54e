/*
 * Links MOrderContainerFragment's view fields to the views with matching ids in the inflated
 * layout, and sends clicks on the sync banner to onViewClicked. unbind undoes this by clearing the
 * fields and removing the listener.
 */
package rs.dhb.manager.order.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rs.dhb.R;

public class MOrderContainerFragment_ViewBinding implements Unbinder {
    private MOrderContainerFragment fragment;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View syncClickView;

    @UiThread
    public MOrderContainerFragment_ViewBinding(final MOrderContainerFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mTvNumOrderNoSync = Utils.findRequiredViewAsType(source, R.id.tv_num_order_no_sync, "field 'mTvNumOrderNoSync'", TextView.class);
        fragment.mTvSyncOrder = Utils.findRequiredViewAsType(source, R.id.tv_sync_order, "field 'mTvSyncOrder'", TextView.class);
        // One lookup feeds both the banner field and its click handler, so the error text names
        // both if the id is missing.
        View view = Utils.findRequiredView(source, R.id.rl_order_sync, "field 'mRlOrderSync' and method 'onViewClicked'");
        fragment.mRlOrderSync = Utils.castView(view, R.id.rl_order_sync, "field 'mRlOrderSync'", RelativeLayout.class);
        syncClickView = view;
        // The debouncing listener ignores a fast second click, so one tap cannot open the sync
        // screen twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View clicked) {
                        fragment.onViewClicked(clicked);
                    }
                });
        fragment.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
        fragment.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    @android.support.annotation.CallSuper
    public void unbind() {
        MOrderContainerFragment fragment = this.fragment;
        // Bindings can be cleared only once; a second unbind throws because the fragment reference
        // is already null.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            fragment.mTvNumOrderNoSync = null;
            fragment.mTvSyncOrder = null;
            fragment.mRlOrderSync = null;
            fragment.mVpContainer = null;
            fragment.mTabLayout = null;

            // Removing the listener stops the view from holding a link back to the fragment after
            // unbinding.
            syncClickView.setOnClickListener(null);
            syncClickView = null;
        }
    }
}
