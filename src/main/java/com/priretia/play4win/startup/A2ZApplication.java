package com.priretia.play4win.startup;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.priretia.play4win.utility.Constants;
import com.priretia.play4win.utility.SharedPreferenceUtils;

/**
 * The application: holds the one Gson and the one Volley request queue that every screen uses.
 */
public class A2ZApplication extends Application {

    /**
     * Set in onCreate; null until Android has created the application.
     */
    private static A2ZApplication mInstance;
    private Gson gson;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // One Gson for the whole app; Gson is thread-safe, so request threads may share it.
        gson = new Gson();
    }

    public static synchronized A2ZApplication getInstance() {
        return mInstance;
    }

    public Gson appGson() {
        return gson;
    }

    /**
     * Maps a response's data, as Gson parsed it into maps and lists, onto the given class; null
     * when it does not fit.
     */
    public <T> T mapObjToPojo(Object object, Class<T> type) {
        try {
            // A round trip through a JSON tree turns parsed maps into the class. Numbers in such
            // maps are doubles, so 5 arrives as 5.0 and still fills an int field with 5.
            return gson.fromJson(gson.toJsonTree(object), type);
        } catch (JsonParseException | IllegalStateException e) {
            // Callers get null on a mismatch and must check for it, as Profile does.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The sign-in token, or null when the user has none.
     */
    public String getWalletToken() {
        return SharedPreferenceUtils.getInstance().getStringValue(Constants.PrefrencesKey.LOGIN_SESSION_SHOP_OBJ_KEY, null);
    }

    public RequestQueue getRequestQueue() {
        // Made on first use, with the application context so that it holds no screen. Volley
        // starts the queue as it creates it.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // With a tag set, a caller can cancel its own requests with RequestQueue.cancelAll(tag).
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public boolean isConnectedTointernet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is up, and that counts as offline.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
