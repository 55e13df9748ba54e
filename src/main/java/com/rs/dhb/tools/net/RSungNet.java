package com.rs.dhb.tools.net;

import android.app.Activity;
import android.widget.Toast;

import com.rsung.dhbplugin.net.NetCallback;
import com.rsung.dhbplugin.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts to the API server. Every answer is JSON {"code", "message", "data"}; a code other than 0
 * is an error whose message is shown.
 */
public class RSungNet {
    /**
     * One client shared by all requests, so they reuse its connection pool and dispatcher threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts params form-encoded off the main thread. On the UI thread it then dismisses the loading
     * dialog and calls networkSuccess with the body, or shows the error and calls networkFailure.
     */
    public static void doPostWithHandleError(final Activity activity, final NetCallback callback, String url, final int flag, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(form.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The body is null on this path, and the error is always set, so answer takes the
                // failure branch.
                answer(activity, callback, flag, null, "网络请求失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body once and closes it; this runs on OkHttp's thread,
                // not the UI thread.
                String body = response.body().string();
                String error;
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing code counts as -1, which is an error. Code 0 is a success even
                    // when a message is present.
                    error = json.optInt("code", -1) == 0 ? null : json.optString("message");
                } catch (JSONException e) {
                    // A body that is not JSON is an error too, so networkSuccess only ever gets
                    // JSON whose code is 0.
                    error = "服务器返回数据错误";
                }
                answer(activity, callback, flag, body, error);
            }
        });
    }

    /**
     * Both outcomes pass through here, so the loading dialog is dismissed before either callback
     * runs.
     */
    private static void answer(final Activity activity, final NetCallback callback, final int flag, final String body, final String error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismiss();
                if (error != null) {
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    // networkFailure gets the error text, not the response body.
                    callback.networkFailure(flag, error);
                } else {
                    callback.networkSuccess(flag, body);
                }
            }
        });
    }
}
