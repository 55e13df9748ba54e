package com.rs.dhb.utils;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.netease.nimlib.sdk.ChatActivity;
import com.netease.nimlib.sdk.IMService;
import com.netease.nimlib.sdk.StatusCode;
import com.rs.dhb.im.IMLoginCallback;
import com.rs.dhb.message.model.IMLoginInfo;

/**
 * The app's door to the IM service: login status, login and the chat screen.
 */
public class IMUtil {

    public static StatusCode getStatus() {
        return IMService.getStatus();
    }

    public static void login(Context context, String account, String password, IMLoginCallback callback) {
        IMLoginInfo info = new IMLoginInfo();
        // Any false result from the login becomes loginStatus 0.
        info.loginStatus = IMService.login(account, password) ? 1 : 0;
        try {
            callback.onLoginResult(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the chat with account; sessionType 0 is a one-to-one chat, the only kind this code opens.
     */
    public static void openChat(Context context, String account, int sessionType) {
        Intent intent = new Intent(context, ChatActivity.class);
        // The chat screen takes the peer from EXTRA_ACCOUNT.
        intent.putExtra(ChatActivity.EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }
}
