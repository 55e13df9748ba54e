package com.rs.dhb.utils;

import android.database.DatabaseUtils;

import com.rs.dhb.base.app.DhbApplication;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Counts an account's offline orders that are not yet synced.
 */
public class UnsyncedOrderCountQuery {

    /**
     * Counts off the main thread the account's rows whose status differs from syncedStatus, and
     * delivers the count on the main thread.
     */
    public static Observable<Long> count(final String accountsId, final String syncedStatus) {
        return Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                // A fresh helper for every count; the finally closes it even when the query
                // throws.
                OfflineOrderDbHelper helper = new OfflineOrderDbHelper(DhbApplication.getInstance());
                try {
                    return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), OfflineOrderDbHelper.TABLE,
                            "accounts_id = ? AND status != ?", new String[]{accountsId, syncedStatus});
                } finally {
                    helper.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
