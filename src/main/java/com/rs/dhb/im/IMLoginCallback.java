/*
 * Receives an IM login's result; IMUtil.login fills an IMLoginInfo and passes it to onLoginResult,
 * catching any RemoteException that call throws.
 */
package com.rs.dhb.im;

import android.os.RemoteException;

import com.rs.dhb.message.model.IMLoginInfo;

/**
 * The answer of an IM login.
 */
public interface IMLoginCallback {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void onLoginResult(IMLoginInfo loginInfo) throws RemoteException;
}
