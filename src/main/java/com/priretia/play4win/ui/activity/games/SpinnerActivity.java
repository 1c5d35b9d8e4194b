/*
 * Runs a prize-wheel game screen. The wheel's sector values come from the profile's
 * "betting_option" extra. A spin rotates the wheel image with a decelerating animation and reports
 * the result to the server. Spins start from a tap on the wheel button or a press-and-release of
 * the power button, and both first pass through setHeader, which checks remaining chances and
 * otherwise offers a rewarded video ad. StartSpinner picks a random sector and stores it in
 * prizeIndex, which onWin reads when the animation ends. A completed ad triggers a reset or
 * refresh of chances, and server replies replace profileDTO and redraw the header counters.
 */
package com.priretia.play4win.ui.activity.games;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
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

/**
 * Serves as its own animation listener, so the spin's start and end toggle isGameStarted, and as
 * the ApiCallback that receives the update, refresh and reset replies.
 */
public class SpinnerActivity extends BaseActivity implements Animation.AnimationListener, ApiCallback{

    ImageView wheelImageView,buttonImage;
    private RewardedVideoAd mRewardedVideoAd;
    TextView infoText;
    private long mSpinDuration; //how long the wheel spins
    private float mSpinRevolutions;  //the total rotation of the wheel in degrees
    /**
     * Sector values in wheel order, filled by initSetCoins; index i covers the i-th slice of
     * 360/length degrees.
     */
    int[] prizes;
    private ImageView powerButton;
    /**
     * Shared between the UI thread and the hold-counter thread: flag keeps the counter loop
     * running, and count is read by StartSpinner to pick the spin length.
     */
    private volatile boolean flag;
    private volatile int count =0;
    /**
     * True from animation start to animation end, which blocks a second spin; setHeader also
     * clears it.
     */
    boolean isGameStarted = false;
    UserGameMappingsItem userGameMappingsItem;
    ProfileDTO profileDTO;
    CustomDialog customDialog;
    List<Integer> coinList ;
    private static final int GAME_TAG_ID = 2;
    String prizeText="N/A";
    /**
     * Chosen sector, set in StartSpinner and read in onWin; it indexes both prizes and coinList,
     * which hold the same values in the same order.
     */
    int prizeIndex;
    /**
     * Chooses the server call after a completed ad: true resets chances (offered once refreshes
     * are used up and the wait has passed), false refreshes them.
     */
    private boolean isReset = false;
    SoundPool dice_sound;
    int sound_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spinner);
        if(getIntent()!=null){
            profileDTO = (ProfileDTO) getIntent().getSerializableExtra("PROFILE_DTO");
            // The mapping for game id 2 holds this player's chance and refresh counters, plus the
            // game's extras and win formula.
            userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO,GAME_TAG_ID);
        }
        // The service is built with this activity as its ApiCallback, so onSuccess and onError
        // below receive its outcomes.
        apiService = new ApiServiceImpl(this,this);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener());
        initBannerAds();
        setActionBar();
        setHelpMenu();
        powerButton = findViewById(R.id.powerButton);
        powerButton.setOnTouchListener(new PowerTouchListener());
        // Preloads an ad so one is ready when an out-of-chances dialog appears;
        // onRewardedVideoAdClosed loads the next one.
        loadRewardedVideoAd();
        initSpinner();
        initSound();

    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
        // Sectors are rebuilt before setHeader so prizes matches the current mapping; setHeader
        // may already show a dialog here if no chances remain.
        initSetCoins();
        setHeader();
    }

    private void initSpinner(){
        wheelImageView = findViewById(R.id.imageWheel);
        buttonImage = findViewById(R.id.buttonImage);
        infoText = findViewById(R.id.info);
        buttonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setHeader is evaluated only when no spin is running, because it can open a
                // dialog.
                if (!isGameStarted && setHeader()) {
                    StartSpinner();
                }
            }
        });
    }


    public void StartSpinner()  {
        // 3600 degrees is ten full turns over 5 s. A hold count of 30 or 60 gives 20 turns over 10
        // s or 30 turns over 15 s. The hold counter wraps to 0 after 100, so the length depends on
        // the count at release, not on the total hold time.
        mSpinRevolutions = 3600;
        mSpinDuration = 5000;
        if (count >= 30) {
            mSpinDuration = 10000;
            mSpinRevolutions = 7200;
        }

        if (count >= 60) {
            mSpinDuration = 15000;
            mSpinRevolutions = 10800;
        }

        // Generate a random number to finalize the position of the wheel.
        double result = Math.floor(Math.random() * 360);
        // prizes must already be filled and non-empty here, since its length divides 360 below.
        int numOfSectors = prizes.length;

        //Calculate the size of each sector between prizes
        int anglePerSector = (int) Math.floor(360 / numOfSectors);

        //Calculate the pointer wheel position based on randomly generated number.
        int sectorOffset = (int) Math.floor(result / anglePerSector);

        // The modulo keeps the index inside the array when the sectors do not divide 360 evenly.
        // For example, 7 sectors and a result of 359 give 359/51 = 7, which wraps to 0.
        int offset = sectorOffset % numOfSectors;
        this.prizeIndex = offset;
        this.prizeText = "Prize is: " + prizes[prizeIndex];

        // Calculate position of the image on the wheel
        double prizeImagePosition = (offset * anglePerSector) + (anglePerSector / 2);

        float prizeImagePositionFloat = (float) prizeImagePosition;
        // Turns counter-clockwise by the full turns plus the sector's middle angle, pivoting on
        // the image centre. For example, -(3600 + 112) = -3712 degrees.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, -(mSpinRevolutions + prizeImagePositionFloat),
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        rotateAnim.setRepeatCount(0);
        rotateAnim.setDuration(mSpinDuration);
        rotateAnim.setAnimationListener(this);
        // Keeps the wheel at its final angle after the animation so the result stays visible; the
        // result dialog clears it.
        rotateAnim.setFillAfter(true);

        // Sound plays only while the GAME_SOUND preference is on, which defaults to on.
        if(SharedPreferenceUtils.getInstance().getBoolanValue("GAME_SOUND", true)){
            dice_sound.play(sound_id, 1.0f, 1.0f, 0, 0, 1.0f);
        }
        wheelImageView.startAnimation(rotateAnim);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        infoText.setText("Spinning...");
        // Setting the flag here rather than in StartSpinner means it goes up only once the
        // animation actually begins.
        isGameStarted = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        infoText.setText(prizeText);
        // Unlocking before onWin lets the setHeader call in the dialog's cancel handler allow the
        // next spin.
        isGameStarted = false;
        onWin();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onStart(String requestType, boolean showDialog) {

    }

    @Override
    public void onSuccess(String requestType, Object response, String message) {
        // A null response leaves profileDTO and the header unchanged.
        if(response == null) return;

        // All three request types parse the reply into a fresh ProfileDTO. Any other type keeps
        // the current profile but still redraws the header.
        if (requestType.equalsIgnoreCase("UPDATE_GAME")) {
            profileDTO = A2ZApplication.getInstance().mapObjToPojo(response, ProfileDTO.class);
        }else  if (requestType.equalsIgnoreCase("REFRESH_GAME")) {
            profileDTO = A2ZApplication.getInstance().mapObjToPojo(response, ProfileDTO.class);
        }
        else  if (requestType.equalsIgnoreCase("RESET_GAME")) {
            profileDTO = A2ZApplication.getInstance().mapObjToPojo(response, ProfileDTO.class);
        }
        setOnlyHeaderText();
    }

    /**
     * Redraws the coin and chance counts without setHeader's dialogs or its isGameStarted reset,
     * so a server reply never opens an ad offer by itself.
     */
    public void setOnlyHeaderText() {
        userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO,GAME_TAG_ID);
        TextView textView = findViewById(R.id.wallet_coin_text_view);
        textView.setText(String.valueOf(profileDTO.getWallet().getCoins()));
        int gamePlayed  = userGameMappingsItem.getTotalPlayedChances();
        int availableChances = userGameMappingsItem.getMaxPlayChance()-gamePlayed;
        textView = findViewById(R.id.avail_chances_text_view);
        textView.setText(String.valueOf(availableChances));
    }

    /**
     * Redraws the header and answers whether a spin may start now; whenever it returns false, it
     * has shown a dialog explaining why. It also clears isGameStarted as a side effect.
     */
    public boolean setHeader() {
        isGameStarted = false;
        userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO,GAME_TAG_ID);
        TextView textView = findViewById(R.id.wallet_coin_text_view);
        textView.setText(String.valueOf(profileDTO.getWallet().getCoins()));
        int gamePlayed  = userGameMappingsItem.getTotalPlayedChances();
        int availableChances = userGameMappingsItem.getMaxPlayChance()-gamePlayed;
        textView = findViewById(R.id.avail_chances_text_view);
        textView.setText(String.valueOf(availableChances));
        int reFreshGame  = userGameMappingsItem.getTotalRefresh();
        int availableRefresh = userGameMappingsItem.getMaxrefresh()-reFreshGame;
        // diff is the hours still to wait: the refresh rate minus the hours since the last
        // refresh. It stays at -1, which counts as already due, when no refresh is recorded. For
        // example, a rate of 24 with the last refresh 30 hours ago gives -6; 10 hours ago gives
        // 14.
        double diff = -1;
        if(userGameMappingsItem.getLastRefreshed() != null && !userGameMappingsItem.getLastRefreshed().isEmpty()) {
            diff = userGameMappingsItem.getRefreshRate()-Utility.getDateDiffrenceInhourToCurrentDate(userGameMappingsItem.getLastRefreshed());
        }
        // With refreshes used up: if the wait is over and no chances remain, a reset ad is
        // offered; if chances remain, the spin is allowed; otherwise the player is told how many
        // hours to wait.
        if(availableRefresh <= 0) {
            if (diff < 0 && availableChances <= 0) {
                customDialog = new CustomDialog(this) {
                    @Override
                    public void onAclick(CustomDialog dialog) {
                        // Declining leaves the game screen.
                        SpinnerActivity.this.onBackPressed();

                    }

                    @Override
                    public void onBclick(CustomDialog dialog) {
                        if (mRewardedVideoAd.isLoaded()) {
                            // Set before showing the ad because onRewardedVideoCompleted reads it
                            // to choose the server call.
                            isReset = true;
                            mRewardedVideoAd.show();
                            dialog.dismiss();
                        } else {
                            // No ad is ready yet, so the dialog stays open and a wait message
                            // shows; onRewardedVideoAdLoaded and onRewardedVideoAdFailedToLoad
                            // call displayProgressBar again with other arguments.
                            displayProgressBar(true, false, SpinnerActivity.this.getString(R.string.wait_loading_ad_msg), false, false);
                        }
                    }
                }.setTitle("Watch Ad").setaText("LATER").setbText("WATCH").setDescription("please watch the whole ad to earn");
                customDialog.show();
                return false;
            }else if (availableChances > 0) {
                return true;
            } else {
                customDialog = new CustomDialog(this) {
                    @Override
                    public void onAclick(CustomDialog dialog) {
                        SpinnerActivity.this.onBackPressed();
                    }

                    @Override
                    public void onBclick(CustomDialog dialog) {

                    }
                }.setTitle("Watch Ad").setaText("OK").setDescription("please come after "+diff+" hrs");
                customDialog.show();
                return false;
            }
        }
        // Refreshes remain from here on, so chances alone decide.
        if(availableChances > 0) return true;

        // Out of chances but refreshes left, so a watched ad refreshes chances instead of
        // resetting them.
        if(availableRefresh > 0) {
            customDialog = new CustomDialog(this) {
                @Override
                public void onAclick(CustomDialog dialog) {
                    SpinnerActivity.this.onBackPressed();
                }

                @Override
                public void onBclick(CustomDialog dialog) {
                    if (mRewardedVideoAd.isLoaded()) {
                        isReset = false;
                        mRewardedVideoAd.show();
                        dialog.dismiss();
                    } else {
                        displayProgressBar(true, false, SpinnerActivity.this.getString(R.string.wait_loading_ad_msg), false, false);
                    }
                }
            }.setTitle("Watch Ad").setaText("LATER").setbText("WATCH").setDescription("please watch the whole ad to earn");
            customDialog.show();
            return false;
        }
        return false;
    }

    /**
     * Parses the comma-separated "betting_option" value, for example "10,20,50", into prizes and
     * coinList in the same order. A later matching extra replaces an earlier one, and an entry
     * that is not an integer throws NumberFormatException. Without such an extra, prizes keeps its
     * previous value.
     */
    private void initSetCoins() {
        if(userGameMappingsItem!=null && userGameMappingsItem.getGames()!=null && userGameMappingsItem.getGames().getGamesExtras()!=null) {
            List<GamesExtrasItem> gamesExtrasItems = userGameMappingsItem.getGames().getGamesExtras();
            if (gamesExtrasItems != null && gamesExtrasItems.size() > 0) {
                for (GamesExtrasItem gamesExtrasItem : gamesExtrasItems) {
                    if (gamesExtrasItem.getKeyName() != null && gamesExtrasItem.getKeyName().equalsIgnoreCase("betting_option")) {
                        if(gamesExtrasItem.getKeyValue() != null) {
                            String coins[] = gamesExtrasItem.getKeyValue().split(",");
                            if(coins!= null) {
                                coinList = new ArrayList<>();
                                prizes = new int[coins.length];
                                for (int i = 0; i < coins.length; i++) {
                                    int coinValue = Integer.parseInt(coins[i]);
                                    coinList.add(coinValue);
                                    prizes[i] = coinValue;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Computes the winnings from the game's win formula, sends the result, then shows a win or
     * lose dialog.
     */
    private void onWin(){
        String winFormula = userGameMappingsItem.getGames().getWinFormula();
        // The formula is a format pattern filled with the chosen sector's coins; for example,
        // "%d*2" with 10 becomes "10*2". Whatever Utility.evaluate returns for that text decides
        // win or loss.
        String winningAmountFormula = String.format(winFormula,coinList.get(prizeIndex));
        double winCoin = Utility.evaluate(winningAmountFormula);
        GameRequestDTO gameRequestDTO = new GameRequestDTO();
        gameRequestDTO.setWon(winCoin > 0);
        gameRequestDTO.setWinCoin(winCoin);
        gameRequestDTO.setBonusCoin(0.0);
        gameRequestDTO.setUserGameMappingId(userGameMappingsItem.getId());
        // Sent without waiting for a reply; the dialog below opens at once.
        apiService.updateGameResult(gameRequestDTO);
        String title = getString(winCoin > 0 ? R.string.congratulation : R.string.oops);
        String description;
        if(winCoin > 0) {
            // The dialog shows the winnings cut to a whole number.
            description = String.format(getString(R.string.you_won),(int) winCoin);
        } else {
            description = getString(R.string.better_luck_next_and_play_again);
        }
        customDialog = new CustomDialog(this) {
            @Override
            public void onAclick(CustomDialog dialog) {
                dialog.dismiss();
                // Returns the wheel to its start angle, undoing setFillAfter.
                wheelImageView.clearAnimation();
            }
            @Override
            public void onBclick(CustomDialog dialog) {

            }
        }.setTitle("Watch Ad").setaText("OK").setTitle(title).setDescription(description).setCanceledOnTouchOutside(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Runs only when the dialog is cancelled, such as by a touch outside it;
                    // dismissing with OK skips it. It re-checks chances through setHeader, so an
                    // out-of-chances dialog can follow right away.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        setHeader();
                        showSnackBarMsg(description, getString(R.string.action_validate_auth));
                        wheelImageView.clearAnimation();
                    }
                });
        customDialog.show();
    }
    
    private void onloose(){
        GameRequestDTO gameRequestDTO = new GameRequestDTO();
        gameRequestDTO.setWon(false);
        gameRequestDTO.setLossCoin(0.0);
        gameRequestDTO.setUserGameMappingId(userGameMappingsItem.getId());
        apiService.updateGameResult(gameRequestDTO);
    }

    @Override
    public void onError(String requestType, Object error, String message) {
        // Any failed request, of any type, only shows the returned message.
        showSnackBarMsg(message, getString(R.string.action_validate_auth));
    }

    private void setActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Lucky Wheel");
    }
    /**
     * Handles press and release of the power button: holding runs a background counter, and
     * releasing starts a spin whose length depends on that counter.
     */
    private class PowerTouchListener implements View.OnTouchListener{
        @SuppressLint("HandlerLeak")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // no new spin while the wheel turns or without a chance
            if(isGameStarted || !setHeader()) {
                // Runs for every touch event, so on release an unavailable chance stops the
                // counter and no spin begins.
                flag = false;
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    flag = true;
                    // Each press restarts the count from zero.
                    count = 0;
                    // count how long the button is held; a longer hold makes a longer spin
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            // Adds about 1 every 10 ms, so reaching 30 takes roughly 0.3 s and 60
                            // roughly 0.6 s. At 100 it pauses 100 ms and starts again from 0, so
                            // count cycles between 0 and 100.
                            while(flag) {

                                count ++;
                                if(count == 100) {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    count=0;

                                }

                                Message msg = new Message();
                                msg.arg1 = count;

                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    return true;

                // Release stops the counter and spins with the count reached; the setHeader check
                // above has already passed for this event.
                case MotionEvent.ACTION_UP:
                    flag = false;
                    StartSpinner();
                    return true;

                // A cancelled gesture stops counting without spinning.
                case MotionEvent.ACTION_CANCEL:
                    flag = false;
                    return true;
            }

            return false;
        }
    }
    public RewardedVideoAdListener rewardedVideoAdListener(){
       return new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reloads after each close so the next dialog finds an ad ready.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                displayProgressBar(false, false, getString(R.string.wait_loading_ad_msg), true, false);
            }
            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }
            @Override
            public void onRewardedVideoAdLoaded() {
                displayProgressBar(false, false, getString(R.string.wait_loading_ad_msg), true, true);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // isReset was set by the dialog that showed this ad.
                if (isReset) {
                    apiService.resetGameChances(userGameMappingsItem.getId());
                } else {
                    apiService.refreshGameChances(userGameMappingsItem.getId());
                }
                // Dismisses whichever dialog was stored last in customDialog.
                customDialog.dismiss();
            }
        };

    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
    }

    @Override
    public void onPause() {
        // Keeps the ad's lifecycle in step with the activity; onResume and onDestroy do the same.
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        // Frees the sound pool created in initSound.
        dice_sound.release();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    void initSound(){
        // SoundPool.Builder exists only from Lollipop, so older devices get their pool from
        // PreLollipopSoundPool.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
             dice_sound = new SoundPool.Builder()
                    .setAudioAttributes(attributes)
                    .build();
        }else{
            dice_sound = PreLollipopSoundPool.NewSoundPool();
        }
        // load returns the id that StartSpinner passes to play; the sample loads in the
        // background.
        sound_id = dice_sound.load(this, R.raw.roll_dice_sound, 1);
    }
}
