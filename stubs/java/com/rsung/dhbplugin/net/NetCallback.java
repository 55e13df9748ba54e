/*
 * Stand-in for the maker's library com.rsung.dhbplugin (not to be had): the answer of a request.
 */
package com.rsung.dhbplugin.net;

public interface NetCallback {
    void networkSuccess(int flag, Object object);

    void networkFailure(int flag, Object object);
}
