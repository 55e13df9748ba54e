/*
 * Hosts the manager's order screens below a search box. onCreate wires up the box and posts
 * Manager/systemInfo. On either answer, systemInfo is stored (null on failure) and only then is a
 * fresh MOrderContainerFragment placed. Until that answer arrives, containerFragment is null, and
 * the watcher, back and restart handlers skip it. Each edit of the box goes to the container as
 * search text, back clears a search before it leaves, and coming back to the activity reloads the
 * order list.
 */
package rs.dhb.manager.home.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppSession;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.RSungNet;
import com.rsung.dhbplugin.json.JsonUtil;
import com.rsung.dhbplugin.net.NetCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.dhb.manager.home.model.ManagerSystemInfoResult;
import rs.dhb.manager.order.activity.MOrderContainerFragment;

/**
 * The manager's home: a search box over the order container fragment.
 */
public class MHomeActivity extends AppCompatActivity {
    /** The manager's system info, loaded on create; null until then or when loading failed. */
    public static ManagerSystemInfoResult.ManagerSystemInfo systemInfo;
    /** The offline cart. */
    public static List<Object> offlineCartGoods = new ArrayList<>();

    private EditText mSearchBox;
    /**
     * Null until showOrders runs after the systemInfo answer; each use in this class checks for
     * null first.
     */
    private MOrderContainerFragment containerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_home);
        mSearchBox = (EditText) findViewById(R.id.et_search);
        mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (containerFragment != null) {
                    // This fires on every edit, so the container's list follows the box keystroke
                    // by keystroke, including the empty text that back writes.
                    containerFragment.searchOrders(s.toString());
                }
            }
        });
        loadSystemInfo();
    }

    /**
     * The order screens are shown once the answer is in, so that their onStart finds the info.
     */
    private void loadSystemInfo() {
        Map<String, String> val = new HashMap<>();
        val.put("skey", AppSession.skey);
        Map<String, String> params = new HashMap<>();
        params.put("c", "Manager");
        params.put("a", "systemInfo");
        params.put("val", JsonUtil.toJson(val));
        RSungNet.doPostWithHandleError(this, new NetCallback() {
            @Override
            public void networkSuccess(int flag, Object object) {
                ManagerSystemInfoResult result = (ManagerSystemInfoResult) JsonUtil.fromJson(object.toString(), ManagerSystemInfoResult.class);
                // A null result is stored as null info, the same as a failed request, and the
                // orders still show.
                systemInfo = result != null ? result.data : null;
                showOrders();
            }

            @Override
            public void networkFailure(int flag, Object object) {
                systemInfo = null;
                showOrders();
            }
        }, C.BaseUrl, 0, params);
    }

    private void showOrders() {
        // A new instance is made on every answer. commitAllowingStateLoss lets the commit go
        // through even if the answer lands after the activity has saved its state.
        containerFragment = MOrderContainerFragment.newInstance(null);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, containerFragment).commitAllowingStateLoss();
    }

    /**
     * Search reaches the order list only, so the box hides while the return-order tab shows.
     */
    public void setReturnTabSelected(boolean returnTabSelected) {
        // GONE rather than INVISIBLE, so the box gives up its space while hidden.
        mSearchBox.setVisibility(returnTabSelected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The container decides whether back may leave. When it refuses, the press only empties
        // the box, and the activity stays.
        if (containerFragment != null && !containerFragment.isBackAllowed()) {
            // Clearing the box hands "" to searchOrders through the watcher.
            mSearchBox.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (containerFragment != null) {
            // onRestart runs when the activity comes back from being stopped, for example after
            // the order detail screen closes, so the list picks up changes made in the meantime.
            containerFragment.refreshOrderList();
        }
    }
}
