package com.rs.dhb.base.activity;

import android.support.v4.app.Fragment;

/**
 * The base of the app's fragments.
 */
public class DHBFragment extends Fragment {
}
