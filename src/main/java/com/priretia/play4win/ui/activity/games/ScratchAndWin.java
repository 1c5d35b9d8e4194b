/*
 * Runs a scratch-card game screen. A tap on any of the four card images checks the remaining play
 * chances, picks a random prize from a comma-separated coin list, and builds a fresh scratch layer
 * over the result. Once enough of that layer is scratched, the outcome is sent to the server. Each
 * server reply replaces the held profile and redraws the wallet and chance counters. When chances
 * run out, a dialog offers a rewarded video, and finishing the video asks the server to refresh or
 * reset the chances.
 */
package com.priretia.play4win.ui.activity.games;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cooltechworks.views.ScratchImageView;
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
import com.priretia.play4win.utility.Constants;
import com.priretia.play4win.utility.CustomDialog;
import com.priretia.play4win.utility.PreLollipopSoundPool;
import com.priretia.play4win.utility.SharedPreferenceUtils;
import com.priretia.play4win.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own API callback and click listener, so both the card taps and the server replies
 * arrive in this instance and share its fields.
 */
public class ScratchAndWin extends BaseActivity implements ApiCallback, View.OnClickListener {

    public static final String USER_GAME_MAPPING_DTO = "USER_GAME_MAPPING_DTO";
    /**
     * Passed to HomeActivity.extractUserGameMapping to pick this game's mapping out of the
     * profile.
     */
    private static final int GAME_TAG_ID = 1;
    ScratchImageView mLuckSV;
    RelativeLayout mScratchRL, mScratchRootRL;
    ProfileDTO profileDTO;
    /**
     * Prize coin amounts parsed from the mapping's extras; a value of 0 counts as a loss.
     */
    List<Integer> coinList;
    ImageView mLuckIV;
    TextView mLuckPriceTV, mLuckTitleTV;
    CustomDialog customDialog;
    UserGameMappingsItem userGameMappingsItem;
    /**
     * Card image views keyed 0 to 3 in layout order.
     */
    Map<Integer, ImageView> imageViewMap;
    /**
     * selecteRandomImageView holds the index into coinList picked for the current round, and it is
     * read again when the result is revealed and reported.
     */
    int selectedImageView, selecteRandomImageView, selectedRandomDrawable;
    Button mPlayAgain;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Blocks further card taps while a round is on screen; the play-again button and setHeader
     * clear it.
     */
    boolean isGameStarted = false;
    /**
     * Set when a reward dialog is accepted, and read when the video completes to choose between a
     * reset call and a refresh call.
     */
    private boolean isReset = false;
    SoundPool dice_sound;
    int sound_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_and_win);

        // The profile comes in as a serializable extra; the mapping is derived from it and derived
        // again on every header update.
        if (getIntent() != null) {
            profileDTO = (ProfileDTO) getIntent().getSerializableExtra("PROFILE_DTO");
            userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO, GAME_TAG_ID);
        }

        apiService = new ApiServiceImpl(this, this);
        mScratchRL = (RelativeLayout) findViewById(R.id.scratch_relative_layout);
        mScratchRootRL = (RelativeLayout) findViewById(R.id.scratch_root_view);
        mPlayAgain = (Button) findViewById(R.id.play_again_button);
        mPlayAgain.setOnClickListener(this);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener());
        // Starts loading an ad up front, so one may be ready by the time a dialog offers it.
        loadRewardedVideoAd();
        setActionBar();
        setHelpMenu();
        initViews();
        initBannerAds();
        initSound();
    }

    @Override
    protected void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
        // Reparsing on each resume keeps coinList in step with the current mapping; the scratch
        // area starts hidden until a card is tapped.
        initSetCoins();
        setHeader();
        goneScratchView();
    }

    private void initViews() {
        mLuckIV = (ImageView) findViewById(R.id.win_loss_image_view);
        mLuckPriceTV = (TextView) findViewById(R.id.scratch_coin_text_view);
        mLuckTitleTV = (TextView) findViewById(R.id.scratch_title_text_view);

        imageViewMap = new HashMap<>();
        ImageView selectImageView0 = (ImageView) findViewById(R.id.select_0_image_view);
        selectImageView0.setOnClickListener(this);
        imageViewMap.put(0, selectImageView0);

        ImageView selectImageView1 = (ImageView) findViewById(R.id.select_1_image_view);
        selectImageView1.setOnClickListener(this);
        imageViewMap.put(1, selectImageView1);

        ImageView selectImageView2 = (ImageView) findViewById(R.id.select_2_image_view);
        selectImageView2.setOnClickListener(this);
        imageViewMap.put(2, selectImageView2);

        ImageView selectImageView3 = (ImageView) findViewById(R.id.select_3_image_view);
        selectImageView3.setOnClickListener(this);
        imageViewMap.put(3, selectImageView3);
    }

    /**
     * Looks for the extra whose key is "betting_option" (case ignored) and parses its value. For
     * example, "0,10,0,50" gives [0, 10, 0, 50]. Any piece that is not a plain integer, including
     * one with spaces such as " 10", makes Integer.parseInt throw NumberFormatException. If more
     * than one extra matches, the last one wins. If none matches, coinList keeps whatever value it
     * had before.
     */
    private void initSetCoins() {
        if (userGameMappingsItem != null && userGameMappingsItem.getGames() != null && userGameMappingsItem
                .getGames().getGamesExtras() != null) {
            List<GamesExtrasItem> gamesExtras = userGameMappingsItem.getGames().getGamesExtras();
            if (gamesExtras != null && gamesExtras.size() > 0) {
                for (GamesExtrasItem item : gamesExtras) {
                    if (item.getKeyName() != null && item.getKeyName().equalsIgnoreCase("betting_option")) {
                        if (item.getKeyValue() != null) {
                            String[] coins = item.getKeyValue().split(",");
                            if (coins != null) {
                                coinList = new ArrayList<>();
                                for (int i = 0; i < coins.length; i++) {
                                    coinList.add(Integer.parseInt(coins[i]));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the wallet and chance counters without showing any dialog or touching isGameStarted,
     * so a server reply can update the numbers in the middle of a round.
     */
    public void setOnlyHeaderText() {
        userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO, GAME_TAG_ID);
        TextView mWalletCoinTV = (TextView) findViewById(R.id.wallet_coin_text_view);
        mWalletCoinTV.setText(String.valueOf(profileDTO.getWallet().getCoins()));
        int totalPlay = userGameMappingsItem.getTotalPlayedChances();
        int chance = userGameMappingsItem.getMaxPlayChance() - totalPlay;
        TextView mAvailChancesTV = (TextView) findViewById(R.id.avail_chances_text_view);
        mAvailChancesTV.setText(String.valueOf(chance));
    }

    /**
     * Returns true only when a round may start; otherwise it may show a dialog and returns false.
     * It also clears isGameStarted.
     */
    public boolean setHeader() {
        isGameStarted = false;
        userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO, GAME_TAG_ID);
        TextView mWalletCoinTV = (TextView) findViewById(R.id.wallet_coin_text_view);
        mWalletCoinTV.setText(String.valueOf(profileDTO.getWallet().getCoins()));
        // Chances left equal the maximum minus the played count, e.g. 5 - 5 = 0.
        int totalPlay = userGameMappingsItem.getTotalPlayedChances();
        int chance = userGameMappingsItem.getMaxPlayChance() - totalPlay;
        TextView mAvailChancesTV = (TextView) findViewById(R.id.avail_chances_text_view);
        mAvailChancesTV.setText(String.valueOf(chance));
        int refresh = userGameMappingsItem.getTotalRefresh();
        int availRefresh = userGameMappingsItem.getMaxrefresh() - refresh;
        // The -1 default covers a mapping that was never refreshed; otherwise the value is the
        // refresh rate minus the hours since the last refresh. For example, a rate of 24 with 30
        // hours elapsed gives -6, which means the wait is over.
        double hrsLeft = -1;
        if (userGameMappingsItem.getLastRefreshed() == null || userGameMappingsItem.getLastRefreshed().isEmpty()) {
        } else {
            hrsLeft = userGameMappingsItem.getRefreshRate() - Utility.getDateDiffrenceInhourToCurrentDate(userGameMappingsItem.getLastRefreshed());
        }
        // With no refreshes left, a reset ad is offered only when the wait is over and no chances
        // remain. Remaining chances allow play, and otherwise the dialog tells the player how many
        // hours to wait.
        if (availRefresh <= 0) {
            if (hrsLeft < 0 && chance <= 0) {                       // open ad and reset chances
                customDialog = new CustomDialog(ScratchAndWin.this) {
                    @Override
                    public void onAclick(CustomDialog dilog) {
                        onBackPressed();
                    }

                    @Override
                    public void onBclick(CustomDialog dilog) {
                        if (mRewardedVideoAd.isLoaded()) {
                            // Marks the coming video completion as a reset rather than a refresh.
                            isReset = true;
                            mRewardedVideoAd.show();
                            dismiss();
                        } else {
                            // No ad is ready yet, so a loading message is shown; the ad listener's
                            // load callbacks hide it again.
                            displayProgressBar(true, false, getString(R.string.wait_loading_ad_msg), false, false);
                        }
                    }
                }.setTitle("Watch Ad").setaText("LATER").setbText("WATCH")
                        .setDescription("please watch the whole ad to earn");
                customDialog.show();
            } else if (chance > 0) {
                return true;
            } else {
                customDialog = new CustomDialog(ScratchAndWin.this) {
                    @Override
                    public void onAclick(CustomDialog dilog) {
                        onBackPressed();
                    }

                    @Override
                    public void onBclick(CustomDialog dilog) {
                    }
                }.setTitle("Watch Ad").setaText("OK").setDescription("please come after " + hrsLeft + " hrs");
                customDialog.show();
            }
        } else {
            // With refreshes still available, play is allowed while chances remain; otherwise a
            // refresh ad is offered.
            if (chance > 0 || availRefresh <= 0) {
                return true;
            } else {
                customDialog = new CustomDialog(ScratchAndWin.this) {
                    @Override
                    public void onAclick(CustomDialog dilog) {
                        onBackPressed();
                    }

                    @Override
                    public void onBclick(CustomDialog dilog) {
                        if (mRewardedVideoAd.isLoaded()) {
                            // Marks the completion as a refresh.
                            isReset = false;
                            mRewardedVideoAd.show();
                            dismiss();
                        } else {
                            displayProgressBar(true, false, getString(R.string.wait_loading_ad_msg), false, false);
                        }
                    }
                }.setTitle("Watch Ad").setaText("LATER").setbText("WATCH")
                        .setDescription("please watch the whole ad to earn");
                customDialog.show();
            }
        }
        return false;
    }

    /**
     * Stores an index in [0, size) of Constants.getDrawableList(); Random.nextInt throws
     * IllegalArgumentException if that list is empty.
     */
    private void setRandomDrawable() {
        int drawl = Constants.getDrawableList().size();
        selectedRandomDrawable = new Random().nextInt(drawl);
    }

    @Override
    public void onClick(View view) {

        int currentId = view.getId();
        // Play again hides the result area and unlocks the cards for the next tap.
        if (currentId == R.id.play_again_button) {
            mScratchRootRL.setVisibility(View.GONE);
            mPlayAgain.setVisibility(View.GONE);
            isGameStarted = false;
            return;
        }
        if (isGameStarted) {
            return;
        }
        // Every view other than the play-again button reaches the default branch, so all four
        // cards act the same and the prize does not depend on which card was tapped.
        switch (currentId) {
            default:
                if (setHeader()) {
                    Random r = new Random();
                    // With no parsed prizes, a single 0 entry is added, so the round always
                    // resolves to index 0 and a loss.
                    if (coinList == null || coinList.size() == 0) {
                        selecteRandomImageView = 0;
                        if (coinList == null) {
                            coinList = new ArrayList<>();
                        }
                        coinList.add(0);
                    } else {
                        selecteRandomImageView = r.nextInt(coinList.size());
                    }
                    // The result views are filled in below the new scratch layer, which hides them
                    // until it is scratched.
                    newScratchView();
                    mPlayAgain.setVisibility(View.GONE);
                    int coin = coinList.get(selecteRandomImageView);
                    if (coin > 0) {
                        mLuckTitleTV.setText(getString(R.string.you_have_win));
                        mLuckPriceTV.setText(String.valueOf(coin) + " Coin");
                        mLuckIV.setImageResource(R.drawable.coinchances);
                    } else {
                        mLuckTitleTV.setText(getString(R.string.better_luck_next_time));
                        mLuckPriceTV.setText("");
                        mLuckIV.setImageResource(R.drawable.thums_down);
                    }
                    mLuckSV.setImageResource(R.drawable.transparent_bg);
                    isGameStarted = true;
                    break;
                }
        }
    }

    @Override
    public void onStart(String requestType, boolean isLoading) {
        // Dismisses any open reward dialog once a request starts without a loading indicator.
        if (!isLoading) {
            if (customDialog != null) {
                customDialog.dismiss();
            }
        }
    }

    @Override
    public void onSuccess(String requestType, Object response, String message) {
        if (response == null) {
            return;
        }
        // Every successful reply is mapped to a full ProfileDTO that replaces the held one, which
        // is why setOnlyHeaderText runs after every request type.
        profileDTO = A2ZApplication.getInstance().mapObjToPojo(response, ProfileDTO.class);
        if (requestType.equalsIgnoreCase("UPDATE_GAME")) {
            // Only a game result reply brings back the play-again button; refresh and reset
            // replies just update the counters.
            showPlayAgain();
        } else if (requestType.equalsIgnoreCase("REFRESH_GAME")) {
        } else if (requestType.equalsIgnoreCase("RESET_GAME")) {
        }
        setOnlyHeaderText();
    }

    /**
     * Reports a win with the coin amount of the prize revealed in the current round and a bonus of
     * 0.
     */
    private void onWin() {
        int coin = coinList.get(selecteRandomImageView);
        GameRequestDTO gameRequestDTO = new GameRequestDTO();
        gameRequestDTO.setWon(true);
        gameRequestDTO.setWinCoin(coin);
        gameRequestDTO.setBonusCoin(0D);
        gameRequestDTO.setUserGameMappingId(userGameMappingsItem.getId());
        apiService.updateGameResult(gameRequestDTO);
    }

    /**
     * Reports a loss with a lost-coin amount of 0.
     */
    private void onloose() {
        GameRequestDTO gameRequestDTO = new GameRequestDTO();
        gameRequestDTO.setWon(false);
        gameRequestDTO.setLossCoin(0D);
        gameRequestDTO.setUserGameMappingId(userGameMappingsItem.getId());
        apiService.updateGameResult(gameRequestDTO);
    }

    @Override
    public void onError(String requestType, Object response, String errorMsg) {
        // A failed result update still shows play again, so the player is not left without a way
        // forward.
        if (requestType.equalsIgnoreCase("UPDATE_GAME")) {
            showPlayAgain();
        }
        showSnackBarMsg(errorMsg, getString(R.string.action_validate_auth));
    }

    /**
     * Drops the previous scratch view and adds a new full-size one, so each round starts with an
     * unscratched cover.
     */
    private void newScratchView() {
        mScratchRL.removeAllViews();
        mLuckSV = new ScratchImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mLuckSV.setLayoutParams(params);
        mScratchRL.addView(mLuckSV);
        mScratchRL.setVisibility(View.VISIBLE);
        mScratchRootRL.setVisibility(View.VISIBLE);
        mLuckSV.setRevealListener(new ScratchImageView.IRevealListener() {
            @Override
            public void onRevealed(ScratchImageView tv) {
                // The sound plays unless the GAME_SOUND preference is false; it defaults to true
                // when unset.
                if (SharedPreferenceUtils.getInstance().getBoolanValue("GAME_SOUND", true))
                    dice_sound.play(sound_id, 1f, 1f, 0, 0, 1f);
                // Hiding only the scratch layer leaves the root area, and so the result
                // underneath, on screen.
                mScratchRL.setVisibility(View.GONE);
                int coin = coinList.get(selecteRandomImageView);
                if (coin > 0) {
                    onWin();
                } else {
                    onloose();
                }
            }

            @Override
            public void onRevealPercentChangedListener(ScratchImageView siv, float percent) {
                // Once more than 20% but less than 90% has been scratched, the rest is revealed
                // automatically, which then fires onRevealed.
                if (percent > 0.2 && percent < 0.9)
                    siv.reveal();
            }
        });
    }

    public void goneScratchView() {
        mScratchRL.setVisibility(View.GONE);
        mScratchRootRL.setVisibility(View.GONE);
    }

    public void showPlayAgain() {
        mPlayAgain.setVisibility(View.VISIBLE);
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Sets the title shown in the action bar and enables the up button.
        actionBar.setTitle("Magic Cards");
    }

    public RewardedVideoAdListener rewardedVideoAdListener() {
        return new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Both load outcomes call displayProgressBar with hide flags, which closes the
                // wait message that a dialog's WATCH button may have opened.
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
                // A rewarded ad is shown only once, so the next one is loaded as soon as this one
                // closes.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem reward) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                displayProgressBar(false, false, getString(R.string.wait_loading_ad_msg), true, false);
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Runs when the whole video has played. The flag chosen in the dialog decides the
                // call, and the server's reply then passes through onSuccess to update the
                // counters.
                if (isReset) {
                    apiService.resetGameChances(userGameMappingsItem.getId());
                } else {
                    apiService.refreshGameChances(userGameMappingsItem.getId());
                }
                customDialog.dismiss();
            }
        };
    }

    @Override
    public void onDestroy() {
        // Releases the ad and the sound pool before the activity goes away.
        mRewardedVideoAd.destroy(this);
        dice_sound.release();
        super.onDestroy();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    void initSound() {
        // On Lollipop and later, the pool is built with sonification audio attributes; older
        // versions use the PreLollipopSoundPool helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            dice_sound = new SoundPool.Builder().setAudioAttributes(attrs).build();
        } else {
            dice_sound = PreLollipopSoundPool.NewSoundPool();
        }
        // The returned id is what onRevealed passes to play, at full volume on both channels, with
        // no loop and normal rate.
        sound_id = dice_sound.load(this, R.raw.roll_dice_sound, 1);
    }
}
