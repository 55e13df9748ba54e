/*
 * Puts a single draggable chat button into a ViewGroup and handles its click. A click either opens
 * ContactProviderActivity or requests IM account data for an optional product. If the IM service
 * is not logged in, it logs in first, then opens a chat with the staff account from the response.
 * The button is created on the first attach only; hideButton and later attach calls just change
 * its visibility. The network request casts context to Activity, so click handling needs an
 * Activity context.
 */
package com.rs.dhb.view.imicon;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nimlib.sdk.StatusCode;
import com.rs.dhb.R;
import com.rs.dhb.base.app.AppSession;
import com.rs.dhb.config.C;
import com.rs.dhb.goods.model.ChatInfoResult;
import com.rs.dhb.im.IMLoginCallback;
import com.rs.dhb.me.activity.ContactProviderActivity;
import com.rs.dhb.message.model.IMLoginInfo;
import com.rs.dhb.tools.net.RSungNet;
import com.rs.dhb.utils.AppUtil;
import com.rs.dhb.utils.IMUtil;
import com.rsung.dhbplugin.json.JsonUtil;
import com.rsung.dhbplugin.net.NetCallback;
import com.rsung.dhbplugin.view.LoadingDialog;

import io.reactivex.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 云信IM 按钮
 * 生成
 * 拖动，吸附
 * 点击进入
 * 管理
 */
public class IMIconController {
    /**
     * 所在页面的Context
     */
    private Context context;
    /**
     * 按钮的大小
     */
    public int buttonSize = 100;
    /**
     * 可拖拽的按钮
     */
    private DragButton dragButton;

    public IMIconController(Context context) {
        this.context = context;
        // The dimension resource replaces the default of 100. All placement arithmetic below uses
        // this pixel value.
        buttonSize = (int) context.getResources().getDimension(R.dimen.dimen_100_dip);
    }

    /**
     * The request carries the session key, the platform and an optional goods id, JSON-encoded
     * into "val", plus the c/a/appname routing parameters. On success the response is parsed as
     * ChatInfoResult, and its account, password and staff account go to loginAndOpenChat.
     */
    public void fetchImAccount(String product_id) {
        LoadingDialog.show(context,"加载中...");
        String url = C.BaseUrl;
        Map<String, String> map = new HashMap<>();
        map.put("skey", AppSession.skey);
        map.put("from", "android");
        // A null or empty product_id leaves goods_id out, so the request is made without a
        // product.
        if (product_id != null && !"".equals(product_id)) {
            map.put("goods_id", product_id);
        }
        Map<String, String> params = new HashMap<>();
        params.put("c", "Index");
        params.put("a", "getIMaccount");
        params.put("appname", "IM");
        params.put("val", JsonUtil.toJson(map));
        // The cast throws ClassCastException when the controller was built with a non-Activity
        // context.
        RSungNet.doPostWithHandleError((
                Activity) context, new NetCallback() {
            @Override
            public void networkSuccess(int flag, Object object) {
                ChatInfoResult chatInfoResult = (ChatInfoResult) JsonUtil.fromJson(object.toString(), ChatInfoResult.class);
                // A response that does not parse or has no data is ignored, and no chat is opened.
                if (chatInfoResult != null && chatInfoResult.data != null) {
                    ChatInfoResult.ChatInfoData data = chatInfoResult.data;
                    loginAndOpenChat(data.im_account, data.im_password, data.im_staff_account);
                }
            }

            @Override
            public void networkFailure(int flag, Object object) {

            }
        }, url, 460, params);
    }

    public void hideButton() {
        if (dragButton != null) {
            dragButton.setVisibility(View.GONE);
        }
    }

    /**
     * When already logged in, the chat opens immediately. Otherwise it opens only from the login
     * callback, and only when loginStatus is 1.
     */
    public void loginAndOpenChat(final String im_account, final String im_password, final String staff_account) {
        if (IMUtil.getStatus() != StatusCode.LOGINED) {
            IMUtil.login(context, im_account, im_password, new IMLoginCallback() {
                @Override
                public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                }

                @Override
                public void onLoginResult(IMLoginInfo loginInfo) throws RemoteException {
                    if (loginInfo.loginStatus == 1){
                        IMUtil.openChat(context, staff_account, 0);
                    }
                }
            });
        } else {
            IMUtil.openChat(context, staff_account, 0);
        }
    }

    /**
     * Attaches at the default bottom-right spot with no product id, so clicks request the account
     * without goods_id.
     */
    public void attachToGroup(ViewGroup vg) {
        attachAtRight(vg, null);
    }

    public void attachAt(ViewGroup vg, float x, float y) {
        attachAtPosition(vg, x, y, null);
    }

    /**
     * The button's left edge is placed at x, its top edge buttonSize above y. It is created once per
     * controller: later calls only make it visible again, keeping its first position, bounds and
     * the product_id captured by the click listener.
     */
    public void attachAtPosition(ViewGroup vg, float x, float y, @Nullable final String product_id) {
        float top = y - buttonSize;
        if (dragButton == null) {
            dragButton = new DragButton(context);
            dragButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.imservice));
            // The drag limits come from the ViewGroup's position and size at first attach. The
            // group must already be laid out, because getWidth and getHeight return 0 before
            // layout.
            dragButton.setMaxY((int) vg.getY() + vg.getHeight());
            dragButton.setMaxX((int) vg.getX() + vg.getWidth());
            // The button is a square of buttonSize pixels. Plain ViewGroup.LayoutParams carry only
            // width and height, and the position is set with setX/setY after addView.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(buttonSize, buttonSize);
            dragButton.setLayoutParams(layoutParams);
            vg.addView(dragButton);
            dragButton.setX(x);
            dragButton.setY(top);
            // product_id is captured here once. A later attach with another id does not change
            // what a click requests.
            dragButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.useContactPage()){
                        ContactProviderActivity.start(context);
                    }else{
                        fetchImAccount(product_id);
                    }
                }
            });
        } else {
            // The new x, y and product_id are ignored on this path.
            dragButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, with vg at (0, 0), 1080x1920 and a buttonSize of 100, x = 1080 - 125 = 955 and
     * y = 1920 - 200 = 1720. attachAtPosition then sets the top to 1620, leaving 25 px to the
     * right of the button and 200 px below it.
     */
    public void attachAtRight(ViewGroup vg, @Nullable String product_id) {
        float x = vg.getX() + vg.getWidth();
        float y = vg.getY() + vg.getHeight();
        attachAtPosition(vg, x - (int)( buttonSize * 1.25), y - buttonSize * 2, product_id);
    }
}
