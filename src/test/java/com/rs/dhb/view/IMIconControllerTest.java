/*
 * Tests the floating chat button that IMIconController adds to a FrameLayout: where it sits, how
 * it follows a drag and snaps to a side, and what a tap opens. Each test points C.BaseUrl at a
 * local API server, sets the session key and resets the IM service's login state, since all three
 * are static and would otherwise carry over between tests. Touches are dispatched straight to the
 * button, and the main looper is idled so queued animations and callbacks run.
 */
package com.rs.dhb.view;

import static com.rs.dhb.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.ChatActivity;
import com.netease.nimlib.sdk.IMService;
import com.rs.dhb.R;
import com.rs.dhb.base.app.AppSession;
import com.rs.dhb.config.C;
import com.rs.dhb.me.activity.ContactProviderActivity;
import com.rs.dhb.utils.AppUtil;
import com.rs.dhb.view.imicon.IMIconController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class IMIconControllerTest {
    private ApiServer api;
    private Activity activity;
    private FrameLayout group;
    private IMIconController controller;

    @Before
    public void setUp() throws Exception {
        api = ApiServer.start();
        C.BaseUrl = api.url();
        AppSession.skey = "demo-skey";
        IMService.logout();
        IMService.loginCount = 0;
        activity = Robolectric.setupActivity(Activity.class);
        group = new FrameLayout(activity);
        activity.setContentView(group);
        // Idling lays out the group so its width and height are known before the controller places
        // the button.
        shadowOf(Looper.getMainLooper()).idle();
        controller = new IMIconController(activity);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private static void touch(View view, int action, float x, float y) {
        // Event times are zero; the tests rely only on the action and the coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private View tapButton() {
        View button = group.getChildAt(0);
        // Down at (5,5) and up at (6,6) is a one-pixel move, which the tests expect to be taken as
        // a tap rather than a drag.
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, MotionEvent.ACTION_UP, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    @Test
    public void buttonSitsLowerRightFollowsTheFingerAndSnapsToTheNearerEdge() throws Exception {
        controller.attachToGroup(group);
        View button = group.getChildAt(0);
        assertEquals(1, group.getChildCount());
        // The button starts 125 px from the right and 300 px from the bottom of the group.
        assertEquals(group.getWidth() - 125, button.getX(), 0.5);
        assertEquals(group.getHeight() - 300, button.getY(), 0.5);

        touch(button, MotionEvent.ACTION_DOWN, 250, 200);
        touch(button, MotionEvent.ACTION_MOVE, 120, 230);
        // Dragging from (250,200) to (120,230) moves it by (-130,+30): x = width-125-130 =
        // width-255 and y = height-300+30 = height-270.
        assertEquals(group.getWidth() - 255, button.getX(), 0.5);
        assertEquals(group.getHeight() - 270, button.getY(), 0.5);
        touch(button, MotionEvent.ACTION_UP, 120, 230);
        // After release the snap animation gets 600 ms; the button is nearer the left edge, so x
        // ends at 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(0, button.getX(), 0.5);

        touch(button, MotionEvent.ACTION_DOWN, 50, 200);
        // A +200 px drag from x 0 leaves it nearer the right edge, so it snaps to the width minus
        // its own width.
        touch(button, MotionEvent.ACTION_MOVE, 250, 200);
        touch(button, MotionEvent.ACTION_UP, 250, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(group.getWidth() - button.getWidth(), button.getX(), 0.5);

        controller.hideButton();
        assertEquals(View.GONE, button.getVisibility());
        // Attaching again reuses the hidden button instead of adding a second child, and makes it
        // visible.
        controller.attachAt(group, 10, 200);
        assertSame(button, group.getChildAt(0));
        assertEquals(1, group.getChildCount());
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void tapLogsInOnceAndOpensTheChatWithTheGoodsStaff() throws Exception {
        // attachAtPosition places the button at x 30 and ties it to goods G100.
        controller.attachAtPosition(group, 30, 300, "G100");
        assertEquals(30, group.getChildAt(0).getX(), 0.5);
        tapButton();
        // The first tap shows exactly one dialog, which must be dismissed once the chat opens.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The first pass checks the chat from the first tap; the second taps again and must open
        // the same chat without a second login.
        for (int tap = 0; tap < 2; tap++) {
            if (tap == 1) {
                tapButton();
            }
            waitUntil("the chat", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chat = shadowOf(activity).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            // The chat account follows the goods id: G100 gives staff_g100.
            assertEquals("staff_g100", chat.getStringExtra(ChatActivity.EXTRA_ACCOUNT));
            assertEquals(1, IMService.loginCount);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void unknownSessionShowsTheApiMessageAndOpensNoChat() throws Exception {
        AppSession.skey = "expired";
        controller.attachToGroup(group);
        tapButton();
        // The server refuses the expired key and its message appears as a toast, with neither a
        // chat nor a login following.
        waitUntil("the message", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, IMService.loginCount);
    }

    @Test
    public void contactSettingOpensTheContactPage() throws Exception {
        // commit writes the flag synchronously, so the controller sees it on the next tap.
        activity.getSharedPreferences(AppUtil.PREFS, Context.MODE_PRIVATE).edit().putBoolean(AppUtil.USE_CONTACT_PAGE, true).commit();
        controller.attachToGroup(group);
        tapButton();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactProviderActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is replayed into a real ContactProviderActivity, which fills its
        // views from the API server's contact data.
        Activity contact = Robolectric.buildActivity(ContactProviderActivity.class, started).setup().get();
        TextView name = (TextView) contact.findViewById(R.id.tv_contact_name);
        waitUntil("the contact", () -> name.getText().length() > 0);
        assertEquals("华东供货商 张经理", name.getText().toString());
        assertEquals("021-55550123", ((TextView) contact.findViewById(R.id.tv_contact_phone)).getText().toString());
    }
}
