package com.priretia.play4win.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.priretia.play4win.api.service.ApiService;
import com.priretia.play4win.ui.activity.BaseActivity;
import com.priretia.play4win.ui.activity.HomeActivity;

/**
 * Base class for all Fragment of this  App
 *
 */

public class BaseFragment extends Fragment {

    private BaseActivity baseActivity;
    private HomeActivity homeActivity;
    protected ApiService apiService;

    /**
     * Resolves the host activity lazily and caches it; returns null when the fragment is detached
     * or its host is not a BaseActivity.
     */
    protected BaseActivity getBaseActivity() {
        if (baseActivity == null) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof BaseActivity) {
                baseActivity = (BaseActivity) activity;
            }
        }
        return baseActivity;
    }

    /**
     * Does nothing when there is no BaseActivity host or the message is null, so callers need not
     * check either.
     */
    protected void showMessage(String msg, String title) {
        if (getBaseActivity() != null && msg != null) {
            getBaseActivity().showSnackBarMsg(msg, title);
        }
    }


    /**
     * Resolves the host activity lazily and caches it; returns null when the fragment is detached
     * or its host is not a HomeActivity.
     */
    protected HomeActivity getHomeActivity() {

        if (homeActivity == null) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof HomeActivity) {
                homeActivity = (HomeActivity) activity;
            }
        }
        return homeActivity;
    }


    /**
     * Default is false, meaning the fragment did not consume the back press.
     */
    public boolean onBackPressed() {
        return false;
    }
}
