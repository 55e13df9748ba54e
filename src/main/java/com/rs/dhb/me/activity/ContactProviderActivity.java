/*
 * Fetches the supplier's contact when the screen is created and writes it into two text views.
 * start opens the screen. onCreate posts Index/getContact with the session skey, and RSungNet
 * hands the JSON body back on the UI thread, where the name and phone from its data block are set.
 * RSungNet has already toasted a failed request or a non-zero code, so the failure callback adds
 * nothing.
 */
package com.rs.dhb.me.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppSession;
import com.rs.dhb.config.C;
import com.rs.dhb.tools.net.RSungNet;
import com.rsung.dhbplugin.json.JsonUtil;
import com.rsung.dhbplugin.net.NetCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the supplier's contact, name and phone, as the API gives it.
 */
public class ContactProviderActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactProviderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_provider);
        final TextView name = (TextView) findViewById(R.id.tv_contact_name);
        final TextView phone = (TextView) findViewById(R.id.tv_contact_phone);
        Map<String, String> val = new HashMap<>();
        // The API takes its arguments as one JSON string in the val field, next to the controller
        // c and the action a.
        val.put("skey", AppSession.skey);
        Map<String, String> params = new HashMap<>();
        params.put("c", "Index");
        params.put("a", "getContact");
        params.put("val", JsonUtil.toJson(val));
        RSungNet.doPostWithHandleError(this, new NetCallback() {
            @Override
            public void networkSuccess(int flag, Object object) {
                try {
                    // This runs only when code was 0. A missing data, name or phone key throws
                    // here and leaves both views as the layout set them.
                    JSONObject data = new JSONObject(object.toString()).getJSONObject("data");
                    name.setText(data.getString("name"));
                    phone.setText(data.getString("phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkFailure(int flag, Object object) {
            }
        }, C.BaseUrl, 0, params);
    }
}
