/*
 * Runs a two-dice game screen: a tap on either die or on the roll button checks the player's
 * remaining chances, then a Timer ticks every 150 ms and posts messages to a main-thread Handler
 * that redraws random faces until the roll ends. When the roll ends, the sum of both dice is put
 * into the game's win formula, the result is sent to the server through the API service, and a
 * dialog shows the outcome. The ProfileDTO received in the launch intent is the shared state: the
 * header methods read this game's mapping from it, and each successful API response replaces it.
 * When chances run out, a rewarded video ad is offered, and finishing it asks the server to
 * refresh or reset the game's chances.
 */
package com.priretia.play4win.ui.activity.games;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.priretia.play4win.R;
import com.priretia.play4win.api.serviceimpl.ApiServiceImpl;
import com.priretia.play4win.callback.ApiCallback;
import com.priretia.play4win.model.profilegame.GamesExtrasItem;
import com.priretia.play4win.model.profilegame.ProfileDTO;
import com.priretia.play4win.model.profilegame.UserGameMappingsItem;
import com.priretia.play4win.model.request.GameRequestDTO;
import com.priretia.play4win.startup.A2ZApplication;
import com.priretia.play4win.ui.activity.BaseActivity;
import com.priretia.play4win.ui.activity.HomeActivity;
import com.priretia.play4win.utility.CustomDialog;
import com.priretia.play4win.utility.PreLollipopSoundPool;
import com.priretia.play4win.utility.SharedPreferenceUtils;
import com.priretia.play4win.utility.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ApiCallback so the API service built in onCreate reports its results to onSuccess and
 * onError on this activity.
 */
public class RollTheDice extends BaseActivity implements ApiCallback {

    ImageView mDiceLeftIV;
    ImageView mDiceRightIV;
    Button mRollDiceBTN;
    Handler handler;
    Timer timer;
    Random rng = new Random();
    /**
     * Set when a roll starts and cleared in onWin; while set, further taps are ignored and tick
     * messages pick new faces.
     */
    boolean rolling = false;
    /**
     * Hold the faces last drawn; onWin reads them after the final tick, so they are the roll's
     * result.
     */
    int rightDice = 1, leftDice = 1;
    int prizeIndex;
    private int count = 0;
    boolean isGameStarted = false;
    SoundPool dice_sound;
    int sound_id;
    /**
     * Static, so this tick counter is shared by every instance of the activity; each new roll
     * resets it to 0.
     */
    static int noOfRoll;
    static final int TOTAL_DICE_ROLL = 10;
    CustomDialog customDialog;
    private boolean flag;
    ProfileDTO profileDTO;
    UserGameMappingsItem userGameMappingsItem;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Chooses the server call made when an ad finishes: true resets chances, false refreshes them.
     */
    private boolean isReset =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_the_dice);
        if (getIntent() != null) {
            profileDTO = (ProfileDTO) getIntent().getSerializableExtra("PROFILE_DTO");
            // Both the intent extra and the game mapping are read again by setHeader, so the
            // header depends on this profile being present.
            userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO, GAME_TAG_ID);
        }
        apiService = new ApiServiceImpl(this, this);
        initSound();
        mDiceLeftIV = (ImageView) findViewById(R.id.dice_left);
        mDiceLeftIV.setOnClickListener(new HandleClick());
        mDiceRightIV = (ImageView) findViewById(R.id.dice_right);
        mDiceRightIV.setOnClickListener(new HandleClick());
        mRollDiceBTN = (Button) findViewById(R.id.rol_dice_button);
        mRollDiceBTN.setOnClickListener(new HandleClick());
        // The Handler is created on the main thread, so messages posted from the Timer thread
        // redraw the dice on the UI thread.
        handler = new Handler(callback);
        setActionBar();
        setHelpMenu();
        mRewardedVideoAd =  MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener());
        // Loads the first ad up front so one is ready when the chance dialogs offer it; later ads
        // are loaded when one closes.
        loadRewardedVideoAd();
        initBannerAds();

    }

    /**
     * Key passed to extractUserGameMapping to pick this game's mapping out of the profile.
     */
    private static final int GAME_TAG_ID = 4;
    private ImageView powerButton;

    /**
     * Updates the wallet and chance counters like setHeader, but shows no dialog and leaves
     * isGameStarted alone; onSuccess uses it after each server response.
     */
    public void setOnlyHeaderText() {
        userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO, GAME_TAG_ID);

        TextView walletTV = (TextView) findViewById(R.id.wallet_coin_text_view);
        walletTV.setText(String.valueOf(profileDTO.getWallet().getCoins()));

        int totalPlayedChance = userGameMappingsItem.getTotalPlayedChances();
        // For example, a max of 5 chances with 3 played shows 2; the value can go negative if
        // played exceeds the max.
        int availableChance = userGameMappingsItem.getMaxPlayChance() - totalPlayedChance;
        TextView availChancesTV = (TextView) findViewById(R.id.avail_chances_text_view);
        availChancesTV.setText(String.valueOf(availableChance));
    }

    /**
     * Refreshes the header and decides whether a roll may start: it returns true only when chances
     * remain, otherwise it shows one of three dialogs and returns false.
     */
    public boolean setHeader() {
        isGameStarted = false;
        userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO, GAME_TAG_ID);
        TextView walletTV = (TextView) findViewById(R.id.wallet_coin_text_view);
        walletTV.setText(String.valueOf(profileDTO.getWallet().getCoins()));

        int totalPlayedChance = userGameMappingsItem.getTotalPlayedChances();
        int availableChance = userGameMappingsItem.getMaxPlayChance() - totalPlayedChance;
        TextView availChancesTV = (TextView) findViewById(R.id.avail_chances_text_view);
        availChancesTV.setText(String.valueOf(availableChance));

        int totalRefresh = userGameMappingsItem.getTotalRefresh();
        int availableRefresh = userGameMappingsItem.getMaxrefresh() - totalRefresh;

        // Stays -1 when the mapping has no last-refresh time, which counts as the waiting period
        // having already passed.
        double rem = -1;
        if (userGameMappingsItem.getLastRefreshed() != null && !userGameMappingsItem.getLastRefreshed().isEmpty()) {
            double refreshRate = userGameMappingsItem.getRefreshRate();

            double hoursSinceRefresh = Utility.getDateDiffrenceInhourToCurrentDate(userGameMappingsItem.getLastRefreshed());
            // For example, a refresh rate of 24 hours with 20 hours elapsed leaves rem 4.0, which
            // the wait dialog shows as "4.0 hrs".
            rem = refreshRate - hoursSinceRefresh;
        }
        // With no refreshes left, an ad that resets chances is offered only once the waiting
        // period has passed; before that the player is told how long to wait.
        if (availableRefresh <= 0) {
            if (rem < 0 && availableChance <= 0) {
                customDialog = new CustomDialog(this) {
                    @Override
                    public void onAclick(CustomDialog dialog) {
                        RollTheDice.this.onBackPressed();
                    }

                    @Override
                    public void onBclick(CustomDialog dialog) {
                        dismiss();
                        if (mRewardedVideoAd.isLoaded()) {
                         // Marks the coming ad as a reset, so onRewardedVideoCompleted calls
                         // resetGameChances.
                         isReset = true;
                            mRewardedVideoAd.show();
                             dismiss();
                        } else {
                            displayProgressBar(true, false, getString(R.string.wait_loading_ad_msg), false, false);
                        }
                    }
                }.setTitle("Watch Ad").setaText("LATER").setbText("WATCH").setDescription("please watch the whole ad to earn");
                customDialog.show();
            } else if (availableChance <= 0) {
                customDialog = new CustomDialog(this) {
                    @Override
                    public void onAclick(CustomDialog dialog) {
                        RollTheDice.this.onBackPressed();
                    }

                    @Override
                    public void onBclick(CustomDialog dialog) {
                    }
                }.setTitle("Watch Ad").setaText("OK").setDescription("please come after " + rem + " hrs");
                customDialog.show();
            } else {
                return true;
            }
        } else {
            // Refreshes remain but chances are used up, so the ad offered here leads to
            // refreshGameChances.
            if (availableChance <= 0 && availableRefresh > 0) {
                customDialog = new CustomDialog(this) {
                    @Override
                    public void onAclick(CustomDialog dialog) {
                        RollTheDice.this.onBackPressed();
                    }

                    @Override
                    public void onBclick(CustomDialog dialog) {
                        if (mRewardedVideoAd.isLoaded()) {
                            isReset = false;
                            mRewardedVideoAd.show();
                             dismiss();
                        } else {
                            displayProgressBar(true, false, getString(R.string.wait_loading_ad_msg), false, false);
                        }
                    }
                }.setTitle("Watch Ad").setaText("LATER").setbText("WATCH").setDescription("please watch the whole ad to earn");
                customDialog.show();
            }else {
                return true ;
            }
        }
        return false;
    }

    List<Integer> coinList ;
    /**
     * Builds coinList from the comma-separated "betting_option" extra; every entry must parse as a
     * plain integer, and if several entries match, the last one wins.
     */
    private void initSetCoins(){
        if (userGameMappingsItem != null && userGameMappingsItem.getGames() != null && userGameMappingsItem.getGames().getGamesExtras() != null) {
            List<GamesExtrasItem> list = userGameMappingsItem.getGames().getGamesExtras();
            if (list != null && list.size() > 0) {
                for (GamesExtrasItem gamesExtrasItem : list) {
                    if (gamesExtrasItem.getKeyName() != null && gamesExtrasItem.getKeyName().equalsIgnoreCase("betting_option")) {
                        if (gamesExtrasItem.getKeyValue() != null) {
                            String value = gamesExtrasItem.getKeyValue();
                            String[] prArray = value.split(",");
                            if (prArray != null) {
                                coinList = new ArrayList<>();
                                for (int i = 0; i < prArray.length; i++) {
                                    int coin = Integer.parseInt(prArray[i]);
                                    coinList.add(coin);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Shared by both dice and the roll button, so a tap on any of them starts the same roll.
     */
    private class HandleClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!rolling) {
                // No roll starts unless setHeader finds chances left; otherwise its dialog has
                // already been shown.
                if (!setHeader()) {
                    return;
                }
                rolling = true;
                mDiceLeftIV.setImageResource(R.drawable.dice_1);
                if (SharedPreferenceUtils.getInstance().getBoolanValue("GAME_SOUND", true)) {
                    dice_sound.play(sound_id, 1, 1, 0, 0, 1);
                }

                // Resets the tick count before scheduling the task; the first tick comes after 100
                // ms and then one every 150 ms.
                noOfRoll = 0;
                timer = new Timer();
                timer.schedule(new Roll(), 100, 150);
            }

        }
    }

    final static int UPDATE_GAME_RESULT = 1;


    // Ticks the dice animation; after TOTAL_DICE_ROLL ticks it stops and reports the result.
    class Roll extends TimerTask {

        @Override
        public void run() {

            // On the tick where the count reaches TOTAL_DICE_ROLL (the eleventh, about 1.6 s in),
            // the timer is stopped and the result message is posted.
            if (noOfRoll >= TOTAL_DICE_ROLL) {
                timer.cancel();
                timer.purge();
                handler.sendEmptyMessage(UPDATE_GAME_RESULT);
            }

            // Posted on every tick, including the last; that last one arrives after onWin has
            // cleared rolling, so it only redraws the final faces.
            handler.sendEmptyMessage(0);

            noOfRoll++;
        }
    }

    Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The result message goes to onWin without rolling new values, so the faces from the
            // previous tick are what gets scored.
            if (msg.what == UPDATE_GAME_RESULT) {
                onWin();
            } else if (rolling) {

                // nextInt(6) gives 0 to 5, so each die lands on 1 to 6, matching the drawable
                // cases below.
                leftDice = rng.nextInt(6) + 1;
                rightDice = rng.nextInt(6) + 1;
            }

            // Any value outside 1 to 6 would leave the image unchanged, since neither switch has a
            // default case.
            switch (leftDice) {
                case 1:
                    mDiceLeftIV.setImageResource(R.drawable.dice_1);
                    break;
                case 2:
                    mDiceLeftIV.setImageResource(R.drawable.dice_2);
                    break;
                case 3:
                    mDiceLeftIV.setImageResource(R.drawable.dice_3);
                    break;
                case 4:
                    mDiceLeftIV.setImageResource(R.drawable.dice_4);
                    break;
                case 5:
                    mDiceLeftIV.setImageResource(R.drawable.dice_5);
                    break;
                case 6:
                    mDiceLeftIV.setImageResource(R.drawable.dice_6);
                    break;
            }
            switch (rightDice) {
                case 1:
                    mDiceRightIV.setImageResource(R.drawable.dice_1);
                    break;
                case 2:
                    mDiceRightIV.setImageResource(R.drawable.dice_2);
                    break;
                case 3:
                    mDiceRightIV.setImageResource(R.drawable.dice_3);
                    break;
                case 4:
                    mDiceRightIV.setImageResource(R.drawable.dice_4);
                    break;
                case 5:
                    mDiceRightIV.setImageResource(R.drawable.dice_5);
                    break;
                case 6:
                    mDiceRightIV.setImageResource(R.drawable.dice_6);
                    break;
            }
            return true;
        }
    };

    /**
     * Ends the roll, scores it, reports it to the server and shows a win or loss dialog; the
     * updated profile comes back through onSuccess.
     */
    private void onWin() {
        rolling = false;

        // The dice sum is put into the server's format string and evaluated; for example, a
        // formula of "%d*10" with dice 3 and 4 becomes "7*10" and gives 70.
        double result_amount = Utility.evaluate(String.format(userGameMappingsItem.getGames().getWinFormula(), (leftDice + rightDice)));
        GameRequestDTO gameRequestDTO = new GameRequestDTO();
        // Any positive amount counts as a win; the dialog shows it cut down to an int, so 70.9
        // displays as 70.
        gameRequestDTO.setWon(result_amount > 0);
        gameRequestDTO.setWinCoin(result_amount);
        gameRequestDTO.setBonusCoin(0.0);
        gameRequestDTO.setUserGameMappingId(userGameMappingsItem.getId());
        apiService.updateGameResult(gameRequestDTO);
        String msg;
        String title = getString(R.string.oops);
        if (result_amount > 0) {
            title = getString(R.string.congratulation);
            msg = String.format(getString(R.string.you_won), (int) result_amount);
        } else {
            msg = getString(R.string.better_luck_next_and_play_again);
        }
        customDialog = new CustomDialog(this) {
            @Override
            public void onAclick(CustomDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onBclick(CustomDialog dialog) {

            }
        }.setTitle("Watch Ad").setaText("OK").setTitle(title).setDescription(msg);
        customDialog.show();

    }

    @Override
    protected void onResume() {
        // Besides resuming ads and sound, each return to the screen re-parses the betting options
        // and re-checks chances, so a chance dialog can appear on resume.
        mRewardedVideoAd.resume(this);
        super.onResume();
        dice_sound.autoResume();
        initSetCoins();
        setHeader();
    }


    @Override
    public void onSuccess(String tag, Object response, String message) {
        // A null response is ignored, so the header keeps its previous values.
        if (response == null) {
            return;
        }
        if (tag.equalsIgnoreCase("UPDATE_GAME")) {
            profileDTO = A2ZApplication.getInstance().mapObjToPojo(response, ProfileDTO.class);

        } else if (tag.equalsIgnoreCase("REFRESH_GAME")) {
            profileDTO = A2ZApplication.getInstance().mapObjToPojo(response, ProfileDTO.class);

        } else if (tag.equalsIgnoreCase("RESET_GAME")) {
            profileDTO = A2ZApplication.getInstance().mapObjToPojo(response, ProfileDTO.class);
        }
        // All three tags replace the profile the same way, then only the counters are redrawn; no
        // chance dialog is shown here.
        setOnlyHeaderText();
    }


    /**
     * From Lollipop on, the pool is built with sonification audio attributes; older versions get
     * their pool from PreLollipopSoundPool instead.
     */
    void initSound() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes aa = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            dice_sound = new SoundPool.Builder()
                    .setAudioAttributes(aa)
                    .build();
        } else {
            dice_sound = PreLollipopSoundPool.NewSoundPool();
        }
        // The returned id is what HandleClick plays on each roll when the GAME_SOUND preference is
        // on, which it is by default.
        sound_id = dice_sound.load(this, R.raw.roll_dice_sound, 1);
    }


    @Override
    public void onError(String tag, Object response, String message) {
        // Every API failure, whatever its tag, shows the server's message in a snackbar.
        showSnackBarMsg(message, getString(R.string.action_validate_auth));
    }

    @Override
    public void onStart(String tag, boolean isLoadingViewVisible) {

    }

    @Override
    protected void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
        dice_sound.autoPause();
    }

    @Override
    protected void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
        dice_sound.release();
        // The try block also covers the case where no roll ever created a timer, since any
        // exception from cancel is caught and printed.
        try {
            timer.cancel();
            timer.purge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setActionBar() {
        // The support action bar is used without a null check, so the activity's theme must
        // provide one.
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("Rolling Dice");


    }

    /**
     * The load callbacks call displayProgressBar with its first flag false, the opposite of the
     * call the WATCH buttons make when no ad is loaded yet.
     */
    public RewardedVideoAdListener rewardedVideoAdListener() {
        return new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                displayProgressBar(false, false, getString(R.string.wait_loading_ad_msg), true, true);
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Starts loading the next ad once one closes, so a later chance dialog can show
                // it.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                displayProgressBar(false, false, getString(R.string.wait_loading_ad_msg), true, false);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // isReset was set by whichever WATCH button showed the ad; the server's reply
                // comes back to onSuccess, which handles the REFRESH_GAME and RESET_GAME tags.
                if(isReset) {
                    apiService.resetGameChances(userGameMappingsItem.getId());
                }else {
                    apiService.refreshGameChances(userGameMappingsItem.getId());
                }
                customDialog.dismiss();
            }
        };
    }
    private void loadRewardedVideoAd() {
        // A fresh default AdRequest is built on every load.
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build());
    }
}
