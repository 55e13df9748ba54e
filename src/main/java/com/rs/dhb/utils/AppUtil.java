package com.rs.dhb.utils;

import android.content.Context;

import com.rs.dhb.base.app.DhbApplication;

/**
 * App-wide settings kept in SharedPreferences.
 */
public class AppUtil {
    public static final String PREFS = "dhb_settings";
    public static final String USE_CONTACT_PAGE = "use_contact_page";

    /**
     * Whether the chat button opens the supplier's contact page instead of the IM chat.
     */
    public static boolean useContactPage() {
        // False until something stores true under USE_CONTACT_PAGE; this needs the DhbApplication
        // already created.
        return DhbApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(USE_CONTACT_PAGE, false);
    }
}
