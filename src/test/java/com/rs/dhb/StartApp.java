package com.rs.dhb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.dhb.base.app.AppSession;
import com.rs.dhb.config.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stub.ApiServer;

/**
 * The app's start under Robolectric, its host here: the API stand-in runs, C.BaseUrl points at it,
 * a session the stand-in knows is set, and the launcher activity starts as the manifest names it.
 * Prints the texts on the screen and saves target/start-screen.png. Run by name:
 * mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer api = ApiServer.start();
        // Set before the launch, because each request reads C.BaseUrl when it is built.
        C.BaseUrl = api.url();
        // Set before the launch, so the very first requests already carry this session.
        AppSession.skey = "demo-skey";
        Activity activity = TestSupport.launch().get();
        View screen = activity.getWindow().getDecorView();
        // Passes once the pager holds two list pages and both have rows, meaning both order lists
        // have been answered.
        TestSupport.waitUntil("both order lists", () -> {
            ViewGroup pager = screen.findViewById(R.id.vp_container);
            return pager != null && pager.getChildCount() == 2
                    && ((ListView) pager.getChildAt(0)).getCount() > 0 && ((ListView) pager.getChildAt(1)).getCount() > 0;
        });
        printTexts(screen);
        // Sized from the laid-out decor view; createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start-screen.png");
        api.stop();
    }

    private static void printTexts(View view) {
        // Skips hidden subtrees, so the printed texts match what the screen actually shows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
