/*
 * Loads one client's orders, or its return orders, from ManagerOrder/orderList into orders. It
 * then filters them by the current search text into shownOrders and the adapter's rows.
 * refreshOrderList runs when the view is created and whenever the host asks; searchOrders only
 * refilters the orders already held. Tapping a row opens MOrderDetailActivity with that order's
 * JSON. shownOrders and the rows are rebuilt together, so a row position indexes the same order in
 * both.
 */
package rs.dhb.manager.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppSession;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.RSungNet;
import com.rsung.dhbplugin.json.JsonUtil;
import com.rsung.dhbplugin.net.NetCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of a client's orders, or of its return orders, as the API gives them; a search text
 * narrows it to the orders whose number contains the text.
 */
public class MOrderFragment extends DHBFragment {
    /**
     * Every order from the last successful load, replaced on each answer.
     */
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> shownOrders = new ArrayList<>();
    /**
     * It starts empty, and String.contains of the empty string is true for any number, so every
     * order shows until a search is made.
     */
    private String searchText = "";
    private ArrayAdapter<String> adapter;

    /**
     * clientId null lists the orders of all clients.
     */
    public static MOrderFragment newInstance(String clientId, boolean isReturn) {
        MOrderFragment fragment = new MOrderFragment();
        Bundle args = new Bundle();
        args.putString("clientID", clientId);
        args.putBoolean("isReturn", isReturn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MOrderDetailActivity.class);
                // shownOrders, not orders, because positions count only the rows that passed the
                // filter.
                intent.putExtra(MOrderDetailActivity.EXTRA_ORDER, shownOrders.get(position).toString());
                startActivity(intent);
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshOrderList();
    }

    public void refreshOrderList() {
        // Called from outside as well as from onViewCreated. Without an attached activity there is
        // no UI thread for RSungNet to answer on, so it returns.
        if (getActivity() == null) {
            return;
        }
        Map<String, Object> val = new HashMap<>();
        val.put("skey", AppSession.skey);
        val.put("client_id", getArguments().getString("clientID"));
        // is_return stays a JSON boolean inside val, which is why val maps to Object.
        val.put("is_return", getArguments().getBoolean("isReturn"));
        Map<String, String> params = new HashMap<>();
        params.put("c", "ManagerOrder");
        params.put("a", "orderList");
        params.put("val", JsonUtil.toJson(val));
        RSungNet.doPostWithHandleError(getActivity(), new NetCallback() {
            @Override
            public void networkSuccess(int flag, Object object) {
                try {
                    JSONArray list = new JSONObject(object.toString()).getJSONObject("data").getJSONArray("list");
                    // Cleared only once data.list is found, so an answer without it keeps the
                    // previous orders.
                    orders.clear();
                    for (int i = 0; i < list.length(); i++) {
                        orders.add(list.getJSONObject(i));
                    }
                    showOrders();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkFailure(int flag, Object object) {
            }
        }, C.BaseUrl, 0, params);
    }

    /**
     * An empty text shows every order.
     */
    public void searchOrders(String text) {
        searchText = text;
        showOrders();
    }

    /**
     * While a search text is applied, back clears it instead of leaving.
     */
    public boolean isBackAllowed() {
        return searchText.isEmpty();
    }

    private void showOrders() {
        shownOrders.clear();
        List<String> rows = new ArrayList<>();
        for (JSONObject order : orders) {
            // For example, with search text 12, an order numbered 20120 shows and 3010 does not.
            // The match is case-sensitive and may fall anywhere in the number.
            if (order.optString("orders_num").contains(searchText)) {
                shownOrders.add(order);
                rows.add(order.optString("orders_num") + "  " + order.optString("status") + "  ¥" + order.optString("amount"));
            }
        }
        // adapter is null before onCreateView; shownOrders is still filled then, and the rows
        // appear on the next call.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(rows);
        }
    }
}
