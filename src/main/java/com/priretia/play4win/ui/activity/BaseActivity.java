/*
 * Shared base for the app's activities: it swaps fragments into a container by reflection, shows
 * snackbar messages and one reusable progress dialog, sends back presses to fragments before the
 * activity, and can build an app-bar menu whose help item opens the help screen. Subclasses assign
 * apiService and call setHelpMenu before the menu is built. They call initBannerAds once their
 * layout holding R.id.adView is set. Back handling is fixed here; subclasses change it only by
 * overriding onBaseActivityBackPressed, which runs when no BaseFragment consumed the press.
 */
package com.priretia.play4win.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.priretia.play4win.R;
import com.priretia.play4win.api.service.ApiService;
import com.priretia.play4win.helper.LocaleHelper;
import com.priretia.play4win.ui.activity.draweractivities.Announcements;
import com.priretia.play4win.ui.fragment.BaseFragment;
import com.priretia.play4win.utility.Utility;

import java.lang.reflect.InvocationTargetException;

/**
 * BaseActivity for all other activity
 */
public class BaseActivity extends AppCompatActivity {


    /**
     * Left null here; subclasses assign it before use, as HomeActivity does in onCreate.
     */
    protected ApiService apiService;
    private Snackbar snackbar;
    /**
     * Created lazily on the first displayProgressBar call and reused afterwards, so an activity
     * holds at most one dialog.
     */
    private ProgressDialog progressDialog;
    protected boolean isHelpMenu = false;
    protected boolean isAppbarMenu = false;
    public boolean isResumeNoRetry;
    private AdView mAdView;

    public void addFragment(String fragName) {
        addFragment(fragName, android.R.id.content);
    }

    public void addFragment(String fragName, Bundle args) {
        addFragment(fragName, android.R.id.content, args);
    }

    public void addFragment(String fragName, @IdRes int contentFrame) {
        addFragment(fragName, contentFrame, null);
    }

    /**
     * used to initialize a fragment
     *
     * @param fragName     - fragment name
     * @param contentFrame - fragment layout id
     * @param args         - fragment param
     */
    public void addFragment(final String fragName, @IdRes final int contentFrame, final Bundle args) {
        Utility.hideKeyboard(this);
        try {
            // The name must be a fully qualified class with a public static no-argument
            // newInstance method; invoke gets a null receiver because the method is static, and a
            // result that is not a support Fragment goes to errorFragment with an empty message.
            Object fragObject = Class.forName(fragName).getMethod("newInstance").invoke(null);
            if (fragObject instanceof Fragment) {
                Fragment fragmentFromBack = (Fragment) fragObject;
                if (args != null) {
                    fragmentFromBack.setArguments(args);
                }
                // replace removes whatever sits in contentFrame; commitAllowingStateLoss lets this
                // run even after the state was saved, at the cost that the change can be lost if
                // the activity is later restored.
                getSupportFragmentManager().beginTransaction().replace(contentFrame, fragmentFromBack).commitAllowingStateLoss();
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            } else {
                errorFragment("");
            }

        } catch (ClassNotFoundException e) {
            // Each reflection failure is handled the same way: its message goes to errorFragment
            // and the stack trace is printed.
            errorFragment(e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            errorFragment(e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            errorFragment(e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            errorFragment(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Called when addFragment cannot build a fragment; it does nothing here, so only subclasses
     * that override it see the failure.
     */
    public void errorFragment(String message) {
    }


    public void showSnackBarMsg(String message, String title) {
        Utility.hideKeyboard(this);
        // The window's root view is the anchor, so this works whatever layout the subclass set.
        snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_LONG);
        // title becomes the action label, and tapping it dismisses the snackbar before its long
        // timeout.
        snackbar.setAction(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }


    /**
     * msg is applied only when the dialog is first created, so later calls cannot change its text.
     * With isVisible false and the dialog showing, it is dismissed, and if retryButton is true a
     * snackbar follows whose text depends on isAdLoaded. cancelable is reapplied on every call.
     */
    public void displayProgressBar(boolean isVisible, boolean cancelable, String msg, boolean retryButton, boolean isAdLoaded) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                if (msg == null) {
                    progressDialog.setMessage(getString(R.string.api_load_message));
                } else {
                    progressDialog.setMessage(msg);
                }
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            }
            if (isVisible && !progressDialog.isShowing()) {
                progressDialog.show();
            } else if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (retryButton) {
                    if (isAdLoaded) {
                        showSnackBarMsg(getString(R.string.ad_load_press_watch_msg), getString(R.string.action_validate_auth));
                    } else {
                        showSnackBarMsg(getString(R.string.ad_failed_try_again_msg), getString(R.string.action_validate_auth));
                    }
                }
            }
            if (cancelable) {
                progressDialog.setCancelable(true);
            } else {
                progressDialog.setCancelable(false);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        boolean isConsumed = false;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof BaseFragment)) {
                continue;
            }
            isConsumed = ((BaseFragment) fragment).onBackPressed();
            if (isConsumed) {
                break;
            }
        }
        if (!isConsumed) {
            onBaseActivityBackPressed();
        }
    }

    /**
     * Default used when no fragment consumed the press; subclasses override it, and this version
     * falls through to the platform back behaviour.
     */
    public void onBaseActivityBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource the activity loads goes through the context LocaleHelper.onAttach
        // returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (isAppbarMenu) {
            final MenuInflater menuInflater = getMenuInflater();
            //menu for application actionbar
            menuInflater.inflate(R.menu.main, menu);
            if (isHelpMenu) {
                (menu.findItem(R.id.action_help)).setVisible(true);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens the announcements screen in HELP mode, then still lets the superclass handle
            // the item.
            case R.id.action_help:
                Intent infoActivity = new Intent(this, Announcements.class);
                infoActivity.putExtra("INFO_TYPE", Announcements.InfoType.HELP);
                startActivity(infoActivity);
                return super.onOptionsItemSelected(item);

            // The toolbar's up arrow takes the same fragment-first back path as the hardware
            // button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }


    /**
     * Call before the options menu is first created, or follow with invalidateOptionsMenu, since
     * both flags are read only at creation.
     */
    public void setHelpMenu() {
        isHelpMenu = true;
        isAppbarMenu = true;
    }


    protected void initBannerAds() {
        // The current layout must hold an AdView with id adView, so call this after
        // setContentView; otherwise the lookup is null and loadAd fails.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }



}
