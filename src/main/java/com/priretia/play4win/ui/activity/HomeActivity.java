/*
 * Home screen: it sets up the toolbar and navigation drawer, wires the tiles that open games,
 * wallet, leaderboard, settings and referral screens, and shows the user's cash and coin balance.
 * The balance comes from apiService.profile(), called in onCreate and again on each onResume; the
 * result arrives in onSuccess under the tag PROFILE, is mapped into profileDTO and feeds both the
 * balance texts and the tiles that need a profile. The daily reward tile calls dailyReward, whose
 * DAILY_REWARDS result shows a congratulation dialog and requests the profile again. Back presses
 * close the drawer first and otherwise ask for confirmation before leaving.
 */
package com.priretia.play4win.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priretia.play4win.R;
import com.priretia.play4win.api.serviceimpl.ApiServiceImpl;
import com.priretia.play4win.callback.ApiCallback;
import com.priretia.play4win.callback.DialogListener;
import com.priretia.play4win.model.profilegame.ProfileDTO;
import com.priretia.play4win.model.profilegame.UserGameMappingsItem;
import com.priretia.play4win.model.userprofile.DailyRewardPayload;
import com.priretia.play4win.startup.A2ZApplication;
import com.priretia.play4win.ui.activity.draweractivities.Announcements;
import com.priretia.play4win.ui.activity.draweractivities.Profile;
import com.priretia.play4win.ui.activity.draweractivities.ReferAndEarn;
import com.priretia.play4win.ui.activity.draweractivities.SettingActivity;
import com.priretia.play4win.ui.activity.games.CoinToss;
import com.priretia.play4win.ui.activity.games.RollTheDice;
import com.priretia.play4win.ui.activity.games.ScratchAndWin;
import com.priretia.play4win.ui.activity.games.SpinnerActivity;
import com.priretia.play4win.ui.activity.walletmanagement.ConvertCoinActivity;
import com.priretia.play4win.ui.activity.walletmanagement.LeaderBoard;
import com.priretia.play4win.ui.activity.walletmanagement.WithdrawRequest;
import com.priretia.play4win.utility.CustomDialog;
import com.priretia.play4win.utility.Utility;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ApiCallback, View.OnClickListener {

    /**
     * Intent extra key under which the profile is handed to the game and referral screens.
     */
    public static final String PROFILE_DTO = "PROFILE_DTO";
    /**
     * Given to the exit dialog and checked in its callback, so the listener reacts only to this
     * dialog's confirmation.
     */
    private static final int SURE_EXIT_TAG = 99;
    /**
     * Static so other screens can reach the drawer; it holds this activity's view from onCreate
     * until onDestroy.
     */
    public static NavigationView navigationView;
    /**
     * Null until a PROFILE response maps successfully; each later response replaces it.
     */
    ProfileDTO profileDTO;
    LinearLayout mScratchAndWin, mSpinner, mCoinToss, mRolltheDice, mLeaderBoardLL, mWithdrawalCashLL, mInviteAndEarnLL;
    ImageView mSettingIV;
    RelativeLayout mDailyRewardRL;
    TextView mRupeeTV, mCoinTV;
    private MenuItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The activity is both context and ApiCallback, so each request's outcome returns through
        // onSuccess, onError or onStart with its tag.
        apiService = new ApiServiceImpl(HomeActivity.this, this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        toggle.syncState();
        // One golden color tints both the drawer toggle arrow and the toolbar title.
        int color = getResources().getColor(R.color.app_golden_color);
        toggle.getDrawerArrowDrawable().setColor(color);
        toolbar.setTitleTextColor(color);

        // Reassigned on every creation, so the static field points at the most recently created
        // HomeActivity's drawer.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);



        //initialize all views by their id
        mScratchAndWin = (LinearLayout) findViewById(R.id.scratch_and_win_linear_layout);
        mScratchAndWin.setOnClickListener(this);
        mSpinner = (LinearLayout) findViewById(R.id.spinner_linear_layout);
        mSpinner.setOnClickListener(this);
        mCoinToss = (LinearLayout) findViewById(R.id.coin_toss_linear_layout);
        mCoinToss.setOnClickListener(this);
        mRolltheDice = (LinearLayout) findViewById(R.id.roll_the_dice);
        mRolltheDice.setOnClickListener(this);
        mLeaderBoardLL = (LinearLayout) findViewById(R.id.leader_board_linear_layout);
        mLeaderBoardLL.setOnClickListener(this);
        mWithdrawalCashLL = (LinearLayout) findViewById(R.id.withdrawal_cash_linear_layout);
        mWithdrawalCashLL.setOnClickListener(this);
        mInviteAndEarnLL = (LinearLayout) findViewById(R.id.refer_and_earn_linear_layout);
        mInviteAndEarnLL.setOnClickListener(this);
        mSettingIV = (ImageView) findViewById(R.id.setting_image_view);
        mSettingIV.setOnClickListener(this);
        mDailyRewardRL = (RelativeLayout) findViewById(R.id.daily_reward_relative_layout);
        mDailyRewardRL.setOnClickListener(this);
        mRupeeTV = (TextView) findViewById(R.id.rupees_text_view);
        mCoinTV = (TextView) findViewById(R.id.coins_text_view);

        // The layout set above must contain the adView that BaseActivity looks up.
        initBannerAds();
        apiService.profile();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here updates the balance after returning from a game or wallet screen;
        // invalidateOptionsMenu rebuilds the menu through onCreateOptionsMenu.
        apiService.profile();
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still refers to this instance's view, so destroying an older
        // HomeActivity does not drop a newer one's drawer.
        if (navigationView == findViewById(R.id.nav_view)) {
            navigationView = null;
        }
    }

    @Override
    public void onBaseActivityBackPressed() {
        // Closes an open drawer; only a back press with the drawer closed asks about exiting.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        Utility.hideKeyboard(this);
        Utility.showDialogMessage(HomeActivity.this, SURE_EXIT_TAG, getString(R.string.sure_to_exit), new DialogListener() {

            @Override
            public void onAction(int tag, boolean userAction) {
                // userAction false means the user declined, so the activity stays.
                if (userAction && tag == SURE_EXIT_TAG) {
                    // Calls BaseActivity's version, which is the platform back behaviour; calling
                    // onBaseActivityBackPressed here would open this dialog again.
                    HomeActivity.super.onBaseActivityBackPressed();
                }
            }
        });
    }

    /**
     * Replaces BaseActivity's menu logic: the main menu is always inflated without checking
     * isAppbarMenu or isHelpMenu, so the help item's visibility is whatever the menu resource
     * declares.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        try {
            // Ids with no matching branch still reach the drawer close below.
            int id = item.getItemId();
            if (id == R.id.nav_profile) {
                Intent profile = new Intent(this, Profile.class);
                startActivity(profile);
            } else if (id == R.id.nav_announcement) {
                Intent infoActivity = new Intent(this, Announcements.class);
                infoActivity.putExtra("INFO_TYPE", Announcements.InfoType.ANNOUNCEMENT);
                startActivity(infoActivity);
            } else if (id == R.id.my_policy) {
                Intent infoActivity = new Intent(this, Announcements.class);
                infoActivity.putExtra("INFO_TYPE", Announcements.InfoType.PRIVACY_POLICY);
                startActivity(infoActivity);
            } else if (id == R.id.nav_withdraw_request) {
                Intent withdrawal = new Intent(this, WithdrawRequest.class);
                startActivity(withdrawal);
            } else if (id == R.id.nav_rate) {
                // Opens the store listing for this package; if no app handles the market scheme,
                // startActivity throws, the catch below runs and the drawer stays open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } else if (id == R.id.nav_contact) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                // The message/rfc822 type narrows the chooser to email apps.
                i.setType("message/rfc822");
                startActivity(Intent.createChooser(i, "Choose an Email client :"));

            }
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception except) {
            apiService.loginUser(except.getMessage());
        }
        // Returning false keeps the tapped item from being shown as checked in the drawer.
        return false;
    }


    @Override
    public void onSuccess(String tag, Object responseObject, String responseMessage) {
        if (responseObject != null) {
            if (!tag.equalsIgnoreCase("PROFILE")) {
                boolean isApiGetProfile = "API_GET_PROFILE".equalsIgnoreCase(tag);
                if (isApiGetProfile) {

                }
            }
            //Api for profile
            if (tag.equalsIgnoreCase("PROFILE") && responseObject != null) {
                // A null mapping result sets profileDTO to null, which blocks the guarded tiles
                // until a later profile call succeeds.
                profileDTO = A2ZApplication.getInstance().mapObjToPojo(responseObject, ProfileDTO.class);
                if (profileDTO != null) {
                    // getWallet must be non-null here; cash follows a rupee sign, so cash 150
                    // shows as "₹ 150", and coins show as a plain number.
                    mRupeeTV.setText("₹ " + String.valueOf(profileDTO.getWallet().getCash()));
                    mCoinTV.setText(String.valueOf(profileDTO.getWallet().getCoins()));

                }
            }

            //Api for Daily rewards
            if (tag.equalsIgnoreCase("DAILY_REWARDS") && responseObject != null) {
                DailyRewardPayload dailyReward = A2ZApplication.getInstance().mapObjToPojo(responseObject, DailyRewardPayload.class);
                if (dailyReward != null) {
                    String title = getString(R.string.congratulation);
                    // The rewarded coin count fills the format placeholder in daily_sign_up_msg.
                    String message = String.format(getString(R.string.daily_sign_up_msg), dailyReward.getRewardedCoins());
                    // Requests a fresh profile so the balance texts pick up the reward.
                    apiService.profile();
                    // Button A closes the dialog; button B does nothing.
                    CustomDialog reportPopDialog = new CustomDialog(this) {
                        @Override
                        public void onAclick(CustomDialog dialog) {
                            dismiss();
                        }

                        @Override
                        public void onBclick(CustomDialog dialog) {
                        }
                    };
                    reportPopDialog.setTitle(title)
                            .setDescription(message)
                            .setImageRes(R.drawable.cup)
                            .setaText(getString(R.string.ok))
                            .show();
                }
            }
        }
    }

    @Override
    public void onError(String tag, Object error, String message) {
        // The message itself is the snackbar text.
        showSnackBarMsg(message, getResources().getString(R.string.action_validate_auth));
    }

    @Override
    public void onStart(String tag, boolean isLoading) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.scratch_and_win_linear_layout: {
                // The games and the wallet need the profile, which is null until the profile call
                // has returned, and stays null if it failed.
                if (profileDTO == null) break;
                Intent scratchAndWinActivity = new Intent(HomeActivity.this, ScratchAndWin.class);
                scratchAndWinActivity.putExtra(PROFILE_DTO, profileDTO);
                startActivity(scratchAndWinActivity);
            }
            break;
            case R.id.spinner_linear_layout: {
                if (profileDTO == null) break;
                Intent spinnerActivity = new Intent(HomeActivity.this, SpinnerActivity.class);
                spinnerActivity.putExtra(PROFILE_DTO, profileDTO);
                startActivity(spinnerActivity);
            }
            break;
            case R.id.coin_toss_linear_layout: {
                if (profileDTO == null) break;
                Intent coinTossActivity = new Intent(HomeActivity.this, CoinToss.class);
                coinTossActivity.putExtra(PROFILE_DTO, profileDTO);
                startActivity(coinTossActivity);
            }
            break;
            case R.id.roll_the_dice: {
                if (profileDTO == null) break;
                Intent rollTheDiceActivity = new Intent(HomeActivity.this, RollTheDice.class);
                rollTheDiceActivity.putExtra(PROFILE_DTO, profileDTO);
                startActivity(rollTheDiceActivity);
            }
            break;
            case R.id.leader_board_linear_layout: {
                // The leaderboard and settings open without a loaded profile.
                Intent leaderBoardActivity = new Intent(HomeActivity.this, LeaderBoard.class);
                startActivity(leaderBoardActivity);
            }
            break;
            case R.id.withdrawal_cash_linear_layout: {
                if (profileDTO == null) break;
                Intent convertCoinActivity = new Intent(HomeActivity.this, ConvertCoinActivity.class);
                // Only the wallet, not the whole profile, goes to the conversion screen, under the
                // WITHDRAWAL_WALLET key.
                convertCoinActivity.putExtra("WITHDRAWAL_WALLET", profileDTO.getWallet());
                startActivity(convertCoinActivity);
            }
            break;
            case R.id.setting_image_view: {
                Intent settingsActivity = new Intent(HomeActivity.this, SettingActivity.class);
                startActivity(settingsActivity);
            }
            break;
            case R.id.refer_and_earn_linear_layout: {
                Intent refferAndEarnActivity = new Intent(HomeActivity.this, ReferAndEarn.class);
                refferAndEarnActivity.putExtra(PROFILE_DTO, profileDTO);
                startActivity(refferAndEarnActivity);
            }
            break;
            case R.id.daily_reward_relative_layout: {
                // The result arrives later in onSuccess under DAILY_REWARDS; a failure reaches
                // onError and shows as a snackbar.
                apiService.dailyReward();
            }
            break;

        }

    }

    /**
     * Returns the mapping whose game has the given tag id, or null when the profile, its mapping
     * list or any match is absent. The loop does not stop at a match, so with several matches the
     * last one is returned. A mapping whose isMapping is false gets its play chance, refresh
     * count, wait time and refresh rate copied from its game's values, which changes that item
     * inside the profile itself.
     */
    public static UserGameMappingsItem extractUserGameMapping(ProfileDTO profileDTO, int gameTagId) {
        UserGameMappingsItem userGameMapping = null;
        if (profileDTO != null && profileDTO.getUserGameMappings() != null) {
            for (UserGameMappingsItem userGameMapp : profileDTO.getUserGameMappings()) {
                if (userGameMapp.getGames() != null && userGameMapp.getGames().getGameTagID() == gameTagId) {
                    if (!userGameMapp.isMapping()) {
                        userGameMapp.setMaxPlayChance(userGameMapp.getGames().getMaxPlayChance());
                        userGameMapp.setMaxrefresh(userGameMapp.getGames().getMaxrefresh());
                        userGameMapp.setWaitTime(userGameMapp.getGames().getWaitTime());
                        userGameMapp.setRefreshRate(userGameMapp.getGames().getRefreshRate());
                    }
                    userGameMapping = userGameMapp;
                }

            }
        }
        return userGameMapping;
    }

}
