/*
 * Lists the current account's offline orders whose status is not the synced text, and submits
 * them. loadUnsyncedOrders reads the matching rows of the offline table into two parallel lists
 * and the adapter. The sync button posts each held order to ManagerOrder/submitOrder, passing its
 * row id as the request flag. Each accepted answer sets that row's status to the synced text, by
 * id, and reloads, so synced orders drop off one at a time as answers come in. The helper opened
 * in onCreate is closed in onDestroy.
 */
package rs.dhb.manager.order.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppSession;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.RSungNet;
import com.rs.dhb.utils.OfflineOrderDbHelper;
import com.rsung.dhbplugin.json.JsonUtil;
import com.rsung.dhbplugin.net.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.home.activity.MHomeActivity;

/**
 * Lists the account's offline orders not yet synced; the sync button submits each to the API and
 * marks the accepted ones synced.
 */
public class MOrdersSyncActivity extends AppCompatActivity {
    private OfflineOrderDbHelper dbHelper;
    private ArrayAdapter<String> adapter;
    /**
     * Parallel to unsyncedContents and the adapter rows: index i of each is the same table row, in
     * id order.
     */
    private final List<Long> unsyncedIds = new ArrayList<>();
    private final List<String> unsyncedContents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_orders_sync);
        dbHelper = new OfflineOrderDbHelper(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_unsynced)).setAdapter(adapter);
        findViewById(R.id.btn_sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncOrders();
            }
        });
        loadUnsyncedOrders();
    }

    private void loadUnsyncedOrders() {
        unsyncedIds.clear();
        unsyncedContents.clear();
        adapter.clear();
        // The account comes from MHomeActivity.systemInfo, and the synced status comes from the
        // same string resource that the success callback writes, so rows marked there fall out of
        // this query.
        Cursor cursor = dbHelper.getReadableDatabase().query(OfflineOrderDbHelper.TABLE, new String[]{"id", "content"},
                "accounts_id = ? AND status != ?", new String[]{MHomeActivity.systemInfo.getAccounts_id(), getString(R.string.yitongbu_ksu)},
                null, null, "id");
        while (cursor.moveToNext()) {
            unsyncedIds.add(cursor.getLong(0));
            unsyncedContents.add(cursor.getString(1));
            try {
                JSONObject order = new JSONObject(cursor.getString(1));
                adapter.add(order.optString("orders_num") + "  ¥" + order.optString("amount"));
            } catch (JSONException e) {
                // Content that is not JSON is listed as raw text, so the row still shows and is
                // still submitted.
                adapter.add(cursor.getString(1));
            }
        }
        cursor.close();
    }

    /**
     * Each order goes in its own request, whose flag is the order's row id.
     */
    private void syncOrders() {
        // Requests go out together without waiting for each other; their answers can come back in
        // any order.
        for (int i = 0; i < unsyncedIds.size(); i++) {
            Map<String, String> val = new HashMap<>();
            val.put("skey", AppSession.skey);
            // The stored content string is sent unchanged, nested inside the val JSON.
            val.put("order", unsyncedContents.get(i));
            Map<String, String> params = new HashMap<>();
            params.put("c", "ManagerOrder");
            params.put("a", "submitOrder");
            params.put("val", JsonUtil.toJson(val));
            RSungNet.doPostWithHandleError(this, new NetCallback() {
                @Override
                public void networkSuccess(int flag, Object object) {
                    ContentValues values = new ContentValues();
                    values.put("status", getString(R.string.yitongbu_ksu));
                    // flag carries the row id. For example, row 42 is sent with flag 42, and its
                    // answer updates the row where id = 42.
                    dbHelper.getWritableDatabase().update(OfflineOrderDbHelper.TABLE, values, "id = ?", new String[]{String.valueOf(flag)});
                    // Reloading rebuilds all three lists from the database, so a later click sends
                    // only rows that are still unsynced.
                    loadUnsyncedOrders();
                }

                @Override
                public void networkFailure(int flag, Object object) {
                }
            }, C.BaseUrl, unsyncedIds.get(i).intValue(), params);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the helper created in onCreate, and closes its open database.
        dbHelper.close();
        super.onDestroy();
    }
}
