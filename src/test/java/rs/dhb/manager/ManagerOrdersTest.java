/*
 * Drives the manager order screens end to end against a local API server. The launcher activity is
 * started as the manifest names it, and the tests wait until the order container fragment and its
 * order list are in place. Offline orders are inserted straight into the database that
 * OfflineOrderDbHelper opens, and these drive the unsynced bar and the sync page. The session key
 * and the static MHomeActivity.systemInfo are reset before each test because they outlive a single
 * test's activities. The expected counts come from the server's data: three orders and one return
 * order for the demo session.
 */
package rs.dhb.manager;

import static com.rs.dhb.TestSupport.launch;
import static com.rs.dhb.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppSession;
import com.rs.dhb.config.C;
import com.rs.dhb.utils.OfflineOrderDbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.order.activity.MOrderContainerFragment;
import rs.dhb.manager.order.activity.MOrderDetailActivity;
import rs.dhb.manager.order.activity.MOrdersSyncActivity;
import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ManagerOrdersTest {
    private ApiServer api;
    private ActivityController<MHomeActivity> home;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start();
        C.BaseUrl = api.url();
        AppSession.skey = "demo-skey";
        // systemInfo is static; clearing it makes each test load it anew and lets the
        // expired-session test check that it stays null.
        MHomeActivity.systemInfo = null;
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @SuppressWarnings("unchecked")
    private MOrderContainerFragment start() throws Exception {
        // launch returns the manifest's launcher activity; the cast assumes it is MHomeActivity.
        home = (ActivityController<MHomeActivity>) launch();
        // The order fragment and its view can appear after the container, so all three must be
        // non-null before any list is read.
        waitUntil("the order screens", () -> container() != null && container().getOrderFragment() != null
                && container().getOrderFragment().getView() != null);
        return container();
    }

    private MOrderContainerFragment container() {
        return (MOrderContainerFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private static ListView list(android.support.v4.app.Fragment fragment) {
        // Each fragment's root view is its ListView itself.
        return (ListView) fragment.getView();
    }

    private View view(int id) {
        return home.get().findViewById(id);
    }

    private void addOfflineOrder(String content) {
        ContentValues values = new ContentValues();
        // Each row carries accounts_id 1001, a status string and the order as JSON; 1001 matches
        // the account set in the refused-order test.
        values.put("accounts_id", "1001");
        values.put("status", "待同步");
        values.put("content", content);
        OfflineOrderDbHelper helper = new OfflineOrderDbHelper(RuntimeEnvironment.getApplication());
        helper.getWritableDatabase().insert(OfflineOrderDbHelper.TABLE, null, values);
        // Closing the helper releases this connection before the app opens its own.
        helper.close();
    }

    @Test
    public void tabsShowBothListsAndSearchBoxFollowsTheTab() throws Exception {
        MOrderContainerFragment container = start();
        // The two lists load independently, so the wait covers both counts.
        waitUntil("both lists", () -> list(container.getOrderFragment()).getCount() == 3
                && list(container.getReturnOrderFragment()).getCount() == 1);
        TabLayout tabs = (TabLayout) view(R.id.tab_layout);
        assertEquals("订单", tabs.getTabAt(0).getText());
        assertEquals("退货单", tabs.getTabAt(1).getText());
        assertTrue(list(container.getOrderFragment()).getItemAtPosition(0).toString().contains("DH20261201001"));
        // With no offline orders the sync bar stays hidden.
        assertEquals(View.GONE, view(R.id.rl_order_sync).getVisibility());

        tabs.getTabAt(1).select();
        assertEquals(1, container.currentTabIndex);
        // The search box shows only on the orders tab, and currentTabIndex follows the selected
        // tab.
        assertEquals(View.GONE, view(R.id.et_search).getVisibility());
        tabs.getTabAt(0).select();
        assertEquals(0, container.currentTabIndex);
        assertEquals(View.VISIBLE, view(R.id.et_search).getVisibility());
    }

    @Test
    public void unsyncedBarOpensSyncPageAndSyncedOrdersAreListed() throws Exception {
        addOfflineOrder("{\"orders_num\":\"OFF001\",\"client_id\":\"C01\",\"amount\":\"30.00\",\"goods\":[{\"goods_id\":\"G100\",\"number\":2}]}");
        addOfflineOrder("{\"orders_num\":\"OFF002\",\"client_id\":\"C02\",\"amount\":\"12.00\",\"goods\":[{\"goods_id\":\"G200\",\"number\":1}]}");
        MOrderContainerFragment container = start();
        waitUntil("the sync bar", () -> view(R.id.rl_order_sync).getVisibility() == View.VISIBLE);
        // The bar's text carries the count of the two inserted orders.
        assertEquals("待同步订单（2）", ((TextView) view(R.id.tv_num_order_no_sync)).getText().toString());

        view(R.id.rl_order_sync).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MOrdersSyncActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started intent, so it is replayed into a real sync activity
        // here.
        ActivityController<MOrdersSyncActivity> sync = Robolectric.buildActivity(MOrdersSyncActivity.class, started).setup();
        ListView unsynced = (ListView) sync.get().findViewById(R.id.lv_unsynced);
        assertEquals(2, unsynced.getCount());
        sync.get().findViewById(R.id.btn_sync).performClick();
        // Synced orders leave the unsynced list, so the wait ends when the list is empty.
        waitUntil("both orders synced", () -> unsynced.getCount() == 0);
        // The sync page is torn down before home is restarted, as when the user returns from it.
        sync.pause().stop().destroy();

        // The restart cycle makes home recount the offline orders and reload the list: the bar
        // hides and the list grows from 3 to 5 with the two synced orders.
        home.pause().stop().restart().start().resume();
        waitUntil("the bar hidden and 5 orders", () -> view(R.id.rl_order_sync).getVisibility() == View.GONE
                && list(container.getOrderFragment()).getCount() == 5);
    }

    @Test
    public void refusedOrderStaysUnsyncedAndItsMessageShows() throws Exception {
        // Built directly, the sync activity has no home screen to load systemInfo, so the account
        // is set here to match the inserted row's 1001.
        MHomeActivity.systemInfo = new com.google.gson.Gson().fromJson("{\"accounts_id\":\"1001\"}",
                rs.dhb.manager.home.model.ManagerSystemInfoResult.ManagerSystemInfo.class);
        addOfflineOrder("{\"orders_num\":\"OFF003\",\"client_id\":\"C01\",\"amount\":\"0.00\",\"goods\":[]}");
        ActivityController<MOrdersSyncActivity> sync = Robolectric.buildActivity(MOrdersSyncActivity.class).setup();
        sync.get().findViewById(R.id.btn_sync).performClick();
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // An order with no goods is refused with a message naming its number, and it stays in the
        // unsynced list.
        assertEquals("订单 OFF003 没有商品", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) sync.get().findViewById(R.id.lv_unsynced)).getCount());
    }

    @Test
    public void searchNarrowsTheListAndBackClearsItFirst() throws Exception {
        MOrderContainerFragment container = start();
        waitUntil("the order list", () -> list(container.getOrderFragment()).getCount() == 3);
        ((EditText) view(R.id.et_search)).setText("1202");
        assertEquals(1, list(container.getOrderFragment()).getCount());
        assertFalse(container.isBackAllowed());

        // The first back press clears the search and restores all three rows instead of finishing;
        // only the second press finishes.
        home.get().onBackPressed();
        assertFalse(home.get().isFinishing());
        assertEquals("", ((EditText) view(R.id.et_search)).getText().toString());
        assertEquals(3, list(container.getOrderFragment()).getCount());
        home.get().onBackPressed();
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void rowOpensOrderDetailWhoseBackButtonClosesIt() throws Exception {
        MOrderContainerFragment container = start();
        ListView orders = list(container.getOrderFragment());
        waitUntil("the order list", () -> orders.getCount() == 3);
        // Clicking position 1 opens the second order, whose detail shows its number, its status
        // and the amount 99.50.
        orders.performItemClick(null, 1, 1);
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        ActivityController<MOrderDetailActivity> detail = Robolectric.buildActivity(MOrderDetailActivity.class, started).setup();
        MOrderDetailActivity activity = detail.get();
        assertEquals("订单详情", ((TextView) activity.findViewById(R.id.home_title)).getText().toString());
        String info = ((TextView) activity.findViewById(R.id.tv_order_info)).getText().toString();
        assertTrue(info, info.contains("DH20261202002") && info.contains("已发货") && info.contains("99.50"));
        // The right header button is hidden on this detail page.
        assertEquals(View.GONE, activity.findViewById(R.id.home_right1).getVisibility());
        activity.findViewById(R.id.ibtn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownSessionShowsTheApiMessageAndHidesTheBar() throws Exception {
        addOfflineOrder("{\"orders_num\":\"OFF001\",\"goods\":[{\"goods_id\":\"G100\"}]}");
        AppSession.skey = "expired";
        MOrderContainerFragment container = start();
        waitUntil("the message", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // With the key refused, systemInfo never loads, the bar stays hidden despite the offline
        // row, and the list stays empty.
        assertEquals(null, MHomeActivity.systemInfo);
        assertEquals(View.GONE, view(R.id.rl_order_sync).getVisibility());
        assertEquals(0, list(container.getOrderFragment()).getCount());
    }

    @Test
    public void failingCountHidesTheBar() throws Exception {
        addOfflineOrder("{\"orders_num\":\"OFF001\",\"goods\":[{\"goods_id\":\"G100\"}]}");
        start();
        waitUntil("the sync bar", () -> view(R.id.rl_order_sync).getVisibility() == View.VISIBLE);
        OfflineOrderDbHelper helper = new OfflineOrderDbHelper(RuntimeEnvironment.getApplication());
        // Dropping the table makes the next offline count fail.
        helper.getWritableDatabase().execSQL("DROP TABLE " + OfflineOrderDbHelper.TABLE);
        helper.close();
        // The restart triggers the recount, and the failing count must hide the bar rather than
        // keep it visible.
        home.pause().stop().restart().start().resume();
        waitUntil("the bar hidden", () -> view(R.id.rl_order_sync).getVisibility() == View.GONE);
    }
}
