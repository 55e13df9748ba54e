/*
 * Shows the manager's orders and return orders as two tabs of a ViewPager driven by a TabLayout,
 * plus a banner that shows how many orders are still unsynced and opens the sync screen.
 * onCreateView inflates and binds the views and reads the client id, onActivityCreated builds the
 * tabs, and onStart restores the remembered tab and recounts the unsynced orders. The chosen tab
 * index lives in currentTabIndex and is also reported to the host MHomeActivity. Refresh, search
 * and back checks are forwarded only to the orders tab, and they do nothing until the tabs exist.
 */
package rs.dhb.manager.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.utils.DhbSubscriber;
import com.rs.dhb.utils.UnsyncedOrderCountQuery;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.annotations.NonNull;

import rs.dhb.manager.adapter.OrderTabsAdapter;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.home.model.ManagerSystemInfoResult;

public class MOrderContainerFragment extends DHBFragment {
    // 友盟页面名称
    private static final String analyticsPageName = "MOrderContainerFragment";

    /**
     * 会员id
     */
    private String clientId;

    @BindView(R.id.tv_num_order_no_sync)
    TextView mTvNumOrderNoSync;
    @BindView(R.id.tv_sync_order)
    TextView mTvSyncOrder;
    @BindView(R.id.rl_order_sync)
    RelativeLayout mRlOrderSync;
    @BindView(R.id.vp_container)
    ViewPager mVpContainer;

    /**
     * Both tab fragments stay null until setupTabs runs from onActivityCreated, which is why the
     * forwarding methods check for null first.
     */
    private MOrderFragment orderFragment;
    private MOrderFragment returnOrderFragment;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    /**
     * Tab to show, 0 for orders and 1 for returns; written on each tab selection and by
     * selectReturnTab, and read in onStart to put the pager back on that page.
     */
    public int currentTabIndex = 0;


    public MOrderContainerFragment() {
    }

    /**
     * The key "clientID" must match the one onCreateView reads; a fragment built without this
     * factory has no arguments there.
     */
    public static MOrderContainerFragment newInstance(String clientID) {

        MOrderContainerFragment fragment = new MOrderContainerFragment();
        Bundle args = new Bundle();
        args.putString("clientID", clientID);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Orders go in first and returns second, so the returns tab is position 1; the tab listener
     * and selectReturnTab both rely on this order.
     */
    private void setupTabs() {
        String orderPageTitle = getString(R.string.dingdan_tfm);
        String returnPageTitle = getString(R.string.tuihuodan_iqo);
        OrderTabsAdapter orderTabsAdapter = new OrderTabsAdapter(getChildFragmentManager());
        orderTabsAdapter.addFragment(orderFragment = MOrderFragment.newInstance(null, false), orderPageTitle);
        orderTabsAdapter.addFragment(returnOrderFragment = MOrderFragment.newInstance(null, true), returnPageTitle);
        // With only two pages, a limit of 2 keeps both tab fragments alive, so switching tabs does
        // not rebuild their lists.
        mVpContainer.setOffscreenPageLimit(2);
        mVpContainer.setAdapter(orderTabsAdapter);
        // Tabs are made from the adapter's pages and titles, so the adapter has to be set before
        // this call.
        mTabLayout.setupWithViewPager(mVpContainer);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.new_black_text_color), getResources().getColor(R.color.manager_text_blue));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // 存储上一页面切换的位置
                if (getActivity() != null) {
                    // The index is only saved while the fragment is attached to an activity.
                    currentTabIndex = tab.getPosition();
                }

                // Position 1 means the returns tab; every selection tells MHomeActivity whether
                // returns are showing.
                if (tab.getPosition() == 1) {
                    //退货订单
                    ((MHomeActivity) (getActivity())).setReturnTabSelected(true);
                } else {
                    ((MHomeActivity) (getActivity())).setReturnTabSelected(false);

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public MOrderFragment getOrderFragment() {
        return orderFragment;
    }

    public MOrderFragment getReturnOrderFragment() {
        return returnOrderFragment;
    }


    /**
     * Back is allowed while the tabs are not built yet; after that only the orders tab decides,
     * and the returns tab is not asked.
     */
    public boolean isBackAllowed() {

        return orderFragment != null ? orderFragment.isBackAllowed() : true;
    }

    public void refreshOrderList() {
        if (orderFragment != null) {
            orderFragment.refreshOrderList();
        }
    }

    /**
     * Searches only the orders tab, never the returns tab.
     */
    public void searchOrders(String text) {
        if (orderFragment != null) {
            orderFragment.searchOrders(text);
        }
    }

    /**
     * Needs setupTabs to have run, since before that the tab layout has no tab at index 1;
     * selecting it also fires the listener, which informs MHomeActivity.
     */
    public void selectReturnTab() {
        this.currentTabIndex = 1;
        mTabLayout.getTabAt(currentTabIndex).select();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 订单类型切换容器
        setupTabs();
    }

    /**
     * The binding class calls this through a debouncing click listener on the sync banner.
     */
    @OnClick({R.id.rl_order_sync})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_order_sync: {
                //跳转到同步页面
                Intent intent = new Intent(getActivity(), MOrdersSyncActivity.class);
                startActivity(intent);
                // The slide animation is set right after startActivity so that it applies to this
                // screen change.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
            break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fgm_order_container, null);
        ButterKnife.bind(this, v);
        clientId = this.getArguments().getString("clientID");
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(analyticsPageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared offline cart in MHomeActivity is emptied every time this page comes back to
        // the front.
        if (MHomeActivity.offlineCartGoods != null) {
            MHomeActivity.offlineCartGoods.clear();
        }
        MobclickAgent.onPageStart(analyticsPageName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onActivityCreated, so the adapter is already set when the saved tab
        // is restored.
        mVpContainer.setCurrentItem(currentTabIndex);

        refreshSyncStatus();
    }

    /**
     * Hides the banner when MHomeActivity has no system info; otherwise it counts unsynced orders
     * for the account and shows the banner only for a count above zero, and hides it on error. For
     * example, a count of 3 gives the daitongbu_kpv prefix followed by "3）".
     */
    private void refreshSyncStatus() {
        ManagerSystemInfoResult.ManagerSystemInfo info = MHomeActivity.systemInfo;
        if (info == null) {
            mRlOrderSync.setVisibility(View.GONE);
        } else {
            UnsyncedOrderCountQuery.count(info.getAccounts_id(), getString(R.string.yitongbu_ksu)).subscribe(new DhbSubscriber<Long>() {
                @Override
                public void onNext(@NonNull Long numOfOrders) {
                    if (numOfOrders > 0) {
                        mRlOrderSync.setVisibility(View.VISIBLE);
                        mTvNumOrderNoSync.setText(getString(R.string.daitongbu_kpv) + numOfOrders + "）");
                    } else {
                        mRlOrderSync.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(@NonNull Throwable t) {
                    mRlOrderSync.setVisibility(View.GONE);
                }
            });
        }
    }
}
