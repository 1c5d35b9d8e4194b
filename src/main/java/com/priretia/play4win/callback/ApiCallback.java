package com.priretia.play4win.callback;

/**
 * Receives the results of ApiService calls, each under the tag of the call that made it.
 */
public interface ApiCallback {

    /**
     * isLoading tells the screen whether to show progress for this call; screens here ignore it.
     */
    void onStart(String tag, boolean isLoading);

    /**
     * response may be a parsed map or a String, so screens check its type before use.
     */
    void onSuccess(String tag, Object response, String message);

    void onError(String tag, Object response, String message);
}
