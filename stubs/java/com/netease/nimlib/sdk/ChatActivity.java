/*
 * Stand-in for the IM service's chat screen: a plain page that shows whom the chat is with.
 */
package com.netease.nimlib.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("与 " + getIntent().getStringExtra(EXTRA_ACCOUNT) + " 聊天中");
        setContentView(text);
    }
}
