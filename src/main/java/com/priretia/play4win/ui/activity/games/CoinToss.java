/*
 * Runs a coin-toss game screen. The player picks heads or tails with a radio button and swipes up
 * on the coin to toss it. Before each toss, setHeader checks the remaining play chances and
 * refreshes, and offers a rewarded video when they run out. tossCoin then chains two flip
 * animators that swap the coin face until a random outcome is reached. onWin scores the bet
 * through the game's win formula and posts the result, and each API success replaces profileDTO
 * and redraws the header counts.
 */
package com.priretia.play4win.ui.activity.games;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CoinToss extends BaseActivity implements ApiCallback {
    private static final int GAME_TAG_ID = 3;
    private static final int FLIP_ANIMATION_DURATION = 500;
    private static final int FLIP_ANIMATION_ROTATION_Y_BY = 3 * 480;
    private final Random mRandom = new Random();
    CustomDialog customDialog;
    /**
     * Bet amounts parsed from the "betting_option" game extra; onWin only reads the first entry.
     */
    List<Integer> coinList;
    ProfileDTO profileDTO;
    UserGameMappingsItem userGameMappingsItem;
    SoundPool dice_sound;
    int sound_id;
    private ImageView mFlipCoinIV;
    private ImageView mIvCoin;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Declared volatile, but the toss re-entry guard actually used in this code is isTossing.
     */
    private volatile boolean mShakeInProgress = false;
    private TextView mTvText;
    private TextView mTvInfoText;
       RelativeLayout mCoinTossRL;
    Map<Integer, RadioButton> radioButtonMap;
    RadioGroup mBetCoinRG;

    boolean isGameStarted = false;
    /**
     * The toss outcome drawn in tossCoin and read by onWin; true means heads.
     */
    boolean isHead;
    /**
     * True from the start of the flip animation until the final stage ends, so a second swipe
     * during a flip does nothing.
     */
    boolean isTossing;
    /**
     * Chooses which API call follows a completed rewarded video: true resets chances, false
     * refreshes them.
     */
    private boolean isReset = false;
  @Override
    protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_coin_toss);
    if (getIntent() != null) {
      profileDTO = (ProfileDTO) getIntent().getSerializableExtra("PROFILE_DTO");
            // Picks the mapping for this game (tag 3) out of the profile; setHeader and onWin read
            // chances, refresh limits, extras and the win formula from it.
            userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO, GAME_TAG_ID);
    }

    apiService = new ApiServiceImpl(this, this);
    radioButtonMap = new HashMap<>();
    radioButtonMap.put(0, (RadioButton) findViewById(R.id.bet_coin_0_radio_button));
    radioButtonMap.put(1, (RadioButton) findViewById(R.id.bet_coin_1_radio_button));
    isHead = true;
    radioButtonMap.get(0).isSelected();
    mIvCoin = (ImageView) findViewById(R.id.iv_coin);

    mFlipCoinIV = (ImageView) findViewById(R.id.flip_coin_image);
    mCoinTossRL = (RelativeLayout) findViewById(R.id.coin_toss_relative_layout);
    mBetCoinRG = (RadioGroup) findViewById(R.id.bet_coin_radio_group);
    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
    mRewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener());
    loadRewardedVideoAd();
    setActionBar();
    setHelpMenu();
    // The coin image, not the whole screen, receives the swipe.
    mFlipCoinIV.setOnTouchListener(onTouch());
        initBannerAds();
        initSound();
  }



  private View.OnTouchListener onTouch() {
    return new View.OnTouchListener() {
      float motion = 0;
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        // While isGameStarted is set, touches are left unconsumed so no toss can begin.
        if (isGameStarted) {
          return false;
        }
        switch (event.getAction()) {

          case MotionEvent.ACTION_DOWN:
            motion = event.getY();
            Log.i("motion", motion + "");

            // Consuming ACTION_DOWN is what makes Android keep sending this view the rest of the
            // gesture, including the ACTION_UP checked below.
            return true;

          case MotionEvent.ACTION_UP:
            // an upward swipe of more than 100px tosses the coin
            motion -= event.getY();
            if (motion > 100) {
              tossCoin();
            }
            motion = 0;
            return true;

        }
        return false;
      }
    };
  }

  @Override
  protected void onResume() {
    mRewardedVideoAd.resume(this);
    super.onResume();
    setHeader();
    // Rebuilt on each resume from the current mapping, so changed betting options take effect.
    initSetCoins();
  }

  private void initSetCoins() {
    if (userGameMappingsItem != null && userGameMappingsItem.getGames() != null && userGameMappingsItem.getGames().getGamesExtras() != null) {
            List<GamesExtrasItem> gamesExtras = userGameMappingsItem.getGames().getGamesExtras();
            if (gamesExtras != null && gamesExtras.size() > 0) {
                for (GamesExtrasItem gamesExtrasItem : gamesExtras) {
                    // Only the extra named "betting_option" (any letter case) with a value is
                    // used; if several match, the last one wins because coinList is recreated each
                    // time.
                    if (gamesExtrasItem.getKeyName() != null && gamesExtrasItem.getKeyName().equalsIgnoreCase("betting_option") && gamesExtrasItem.getKeyValue() != null) {
                        String[] split = gamesExtrasItem.getKeyValue().split(",");
                        if (split != null) {
                            coinList = new ArrayList<>();

                            for (int i = 0; i < split.length; i++) {
                                // The value must be plain integers separated by commas. "10,20"
                                // gives [10, 20], but "10, 20" makes parseInt throw on the leading
                                // space.
                                int aNumber = Integer.parseInt(split[i]);
                                coinList.add(aNumber);
                            }

                        }
                    }

                }
            }
    }
  }

  /**
   * Redraws only the wallet and chance counts, without the dialogs setHeader may open; onSuccess
   * uses it after the profile changes.
   */
  public void setOnlyHeaderText() {
            // Extracted again because onSuccess has just replaced profileDTO with a new object.
            userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO, GAME_TAG_ID);

    ((TextView) findViewById(R.id.wallet_coin_text_view)).setText(String.valueOf(profileDTO.getWallet().getCoins()));
    // Chances left are the maximum minus those played; for example 5 − 3 shows 2.
    int avalChances = userGameMappingsItem.getMaxPlayChance() - userGameMappingsItem.getTotalPlayedChances();
    ((TextView) findViewById(R.id.avail_chances_text_view)).setText(String.valueOf(avalChances));
  }

  /**
   * Returns true only when at least one chance is left. Otherwise it may open a dialog offering an
   * ad to reset or refresh chances, or asking the player to wait, and returns false so the toss is
   * skipped.
   */
  public boolean setHeader() {
    isGameStarted = false;
            userGameMappingsItem = HomeActivity.extractUserGameMapping(profileDTO, GAME_TAG_ID);
    ((TextView) findViewById(R.id.wallet_coin_text_view)).setText(String.valueOf(profileDTO.getWallet().getCoins()));
    int avalChances = userGameMappingsItem.getMaxPlayChance() - userGameMappingsItem.getTotalPlayedChances();
    ((TextView) findViewById(R.id.avail_chances_text_view)).setText(String.valueOf(avalChances));
    int avalRefersh = userGameMappingsItem.getMaxrefresh() - userGameMappingsItem.getTotalRefresh();

    // Stays −1 when there is no last-refresh time, which counts the refresh wait as already over.
    double avaliablehrs = -1;

    if (userGameMappingsItem.getLastRefreshed() != null && !userGameMappingsItem.getLastRefreshed().isEmpty()) {
      // Hours left before a reset is allowed; for example a refresh rate of 24 with 30 hours since
      // the last refresh gives −6, meaning the wait is over.
      avaliablehrs = userGameMappingsItem.getRefreshRate() - Utility.getDateDiffrenceInhourToCurrentDate(userGameMappingsItem.getLastRefreshed());
    }

    if (avalRefersh <= 0) {
      // Refreshes are used up, the wait has passed and no chances remain, so a reset is offered
      // through an ad.
      if (avaliablehrs < 0 && avalChances <= 0) {
        customDialog = new CustomDialog(this) {
          @Override
          public void onAclick(CustomDialog customDialog) {
            CoinToss.this.onBackPressed();
          }

          @Override
          public void onBclick(CustomDialog customDialog) {
            if (mRewardedVideoAd.isLoaded()) {
              // Tells the video listener to call resetGameChances once the ad completes.
              isReset = true;
              mRewardedVideoAd.show();
              this.dismiss();
            } else {
              displayProgressBar(true, false, CoinToss.this.getString(R.string.wait_loading_ad_msg), false, false);

            }
          }
        }
            .setTitle("Watch Ad")
            .setaText("LATER")
            .setbText("WATCH")
            .setDescription("please watch the whole ad to earn");
        customDialog.show();
      } else if (avalChances > 0) {
        return true;
      } else {
        customDialog = new CustomDialog(this) {
          @Override
          public void onAclick(CustomDialog customDialog) {
            CoinToss.this.onBackPressed();
          }

          @Override
          public void onBclick(CustomDialog customDialog) {

          }
        }
            .setTitle("Watch Ad")
            .setaText("OK")
            .setDescription("please come after " + avaliablehrs + " hrs");
        customDialog.show();
      }
    } else if (avalChances > 0) {
      return true;
    } else if (avalRefersh > 0) {
      customDialog = new CustomDialog(this) {
        @Override
        public void onAclick(CustomDialog customDialog) {
          CoinToss.this.onBackPressed();
        }

        @Override
        public void onBclick(CustomDialog customDialog) {
          if (mRewardedVideoAd.isLoaded()) {
            // Tells the video listener to call refreshGameChances instead of resetting.
            isReset = false;
            mRewardedVideoAd.show();
            this.dismiss();
          } else {
            displayProgressBar(true, false, CoinToss.this.getString(R.string.wait_loading_ad_msg), false, false);

          }

        }
      }
          .setTitle("Watch Ad")
          .setaText("LATER")
          .setbText("WATCH")
          .setDescription("please watch the whole ad to earn");
      customDialog.show();

    }
    return false;
  }

  @SuppressWarnings("deprecation")
  private void tossCoin() {
    // A value of −1 means no radio button in the group is checked.
    int id = mBetCoinRG.getCheckedRadioButtonId();

    if (id == -1) {
      showSnackBarMsg(getString(R.string.select_coin_to_bet), "");
      return;
    }

    if (isTossing) {
      return;
    } else if(!setHeader()){
      return;
    }
    // Randomize whether the flipping coin gets tails or heads
    isHead = mRandom.nextBoolean();

    // Reset the flipping coin to heads
    mIvCoin.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.coinchances, null));

    // an odd number of half flips ends on heads, an even number on tails
    int flipCount = isHead ? 21 : 20;

    // A one-element array lets the anonymous listeners below update a shared counter.
    final int[] rotation = {0};
    AnimatorSet animatorSet = new AnimatorSet();

    // Lifts the coin to the container's Y offset plus 120 px above its start, then lands it back
    // at 0.
    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvCoin, View.TRANSLATION_Y, 0, mCoinTossRL.getY() * -1 - 120, 0);
    final ObjectAnimator animStage1 = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.flipstage1);
    final ObjectAnimator animStage2 = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.flipstage2);

    animStage1.setTarget(mIvCoin);
    animStage2.setTarget(mIvCoin);
    long stageDuration = 100;
    animStage1.setDuration(stageDuration);
    animStage2.setDuration(stageDuration);
    animatorSet.setDuration(3000);
    // Sized to the flip chain: each flip is two 100 ms stages, so 21 flips take 21 × 200 + 300 =
    // 4500 ms.
    objectAnimator.setDuration((flipCount * 200) + 300);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

    final int noOfFlip = flipCount;
    animStage1.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animator) {

      }

      @Override
      public void onAnimationEnd(Animator animator) {

        // Each stage-1 end starts stage 2 and shows tails when the counter is even and heads when
        // it is odd, then increments the counter. With 21 flips the last face set is at counter
        // 21, which is heads; with 20 it is at counter 20, which is tails.
        if (rotation[0] > noOfFlip) {
          return;
        }
        animStage2.start();

        if ((rotation[0]+1)%2==0) {
          mIvCoin.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.coinchances, null));
        } else {
          mIvCoin.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tail, null));
        }
        rotation[0]++;
      }

      @Override
      public void onAnimationCancel(Animator animator) {

      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });

    animStage2.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // The chain stops when the counter passes the flip count. Only then is isTossing cleared
        // and the result scored, so the outcome check always sees the final face.
        if (rotation[0] > noOfFlip) {
          isTossing = false;
          onWin();
          return;
        }

        animStage1.start();

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    if (SharedPreferenceUtils.getInstance().getBoolanValue("GAME_SOUND", true)) {
      // Plays the loaded sound at full left and right volume, priority 0, no loop and normal rate,
      // if the game-sound preference is on (default on).
      dice_sound.play(sound_id, 1, 1, 0, 0, 1);

    }
    isTossing = true;
    objectAnimator.start();
    animStage1.start();


  }

  /**
   * Returns the coin and the selection to heads after the result dialog is closed.
   */
  private void resetgame() {
    mIvCoin.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.coinchances, null));
    radioButtonMap.get(0).setChecked(true);
    isHead = true;
  }

  private void onWin() {
    int wincoin = 0;
    // The bet wins when the checked button matches the outcome: button 0 with heads or button 1
    // with tails.
    if ((mBetCoinRG.getCheckedRadioButtonId() == radioButtonMap.get(0).getId() && isHead) || (mBetCoinRG.getCheckedRadioButtonId() == radioButtonMap.get(1).getId() && !isHead)) {
      wincoin = coinList.get(0);
    }

    // The formula is a format string filled with the bet amount (0 on a loss); for example "%d*2"
    // with 10 becomes "10*2" before Utility.evaluate works it out.
    double amount = Utility.evaluate(String.format(userGameMappingsItem.getGames().getWinFormula(), wincoin));
    GameRequestDTO gameRequestDTO = new GameRequestDTO();
    // A positive evaluated amount marks the game as won; the same amount is sent as the win coins.
    gameRequestDTO.setWon(amount > 0);
    gameRequestDTO.setWinCoin(amount);
    gameRequestDTO.setBonusCoin(0);
    gameRequestDTO.setUserGameMappingId(userGameMappingsItem.getId());
    // The reply arrives in onSuccess with tag UPDATE_GAME and replaces the profile, which updates
    // the shown chances.
    apiService.updateGameResult(gameRequestDTO);
    String title = getString(amount > 0 ? R.string.congratulation : R.string.oops);
    String description = amount > 0 ? String.format(getString(R.string.you_won), (int) amount) : getString(R.string.better_luck_next_and_play_again);
    customDialog = new CustomDialog(this) {
      @Override
      public void onAclick(CustomDialog customDialog) {
        resetgame();
        customDialog.dismiss();
      }

      @Override
      public void onBclick(CustomDialog customDialog) {

      }
    }
        .setTitle("Watch Ad")
        .setaText("OK")
        .setTitle(title)
        .setDescription(description);
    customDialog.show();

  }

  @Override
  public void onStart(String tag, boolean isLoading) {
  }


  @Override
  public void onSuccess(String tag, Object response, String message) {

    if (response == null) {
      return;
    }
    if (tag.equalsIgnoreCase("UPDATE_GAME")) {
      // All three tags rebuild the profile the same way. A response with any other tag leaves
      // profileDTO unchanged but still redraws the header.
      profileDTO = A2ZApplication.getInstance().mapObjToPojo(response, ProfileDTO.class);
    } else if (tag.equalsIgnoreCase("REFRESH_GAME")) {
      profileDTO = A2ZApplication.getInstance().mapObjToPojo(response, ProfileDTO.class);
    }else if (tag.equalsIgnoreCase("RESET_GAME")) {
      profileDTO = A2ZApplication.getInstance().mapObjToPojo(response, ProfileDTO.class);
    }

    setOnlyHeaderText();
  }

  @Override
  public void onError(String tag, Object response, String message) {
    showSnackBarMsg(message, getString(R.string.action_validate_auth));
  }

  private void setActionBar() {


    ActionBar actionBar = getSupportActionBar();
    actionBar.setHomeButtonEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle("Coin Toss");
  }

  public RewardedVideoAdListener rewardedVideoAdListener() {
    RewardedVideoAdListener videoAdListener = new RewardedVideoAdListener() {
      @Override
      public void onRewarded(RewardItem rewardItem) {

      }

      @Override
      public void onRewardedVideoAdLeftApplication() {

      }

      @Override
      public void onRewardedVideoAdClosed() {
        // A rewarded ad plays once per load, so the next one is requested as soon as this one
        // closes.
        loadRewardedVideoAd();

      }

      @Override
      public void onRewardedVideoAdFailedToLoad(int i) {
        // Closes the loading progress shown by a WATCH click when no ad was ready.
        displayProgressBar(false, false, getString(R.string.wait_loading_ad_msg), true, false);

      }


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
      public void onRewardedVideoCompleted() {
        // The flag was set by whichever setHeader dialog started the ad.
        if (isReset) {
          apiService.resetGameChances(userGameMappingsItem.getId());

        } else {
          apiService.refreshGameChances(userGameMappingsItem.getId());

        }
        // Dismisses whatever dialog customDialog holds at this point, since every dialog shown on
        // this screen is stored in the same field.
        customDialog.dismiss();
      }
    };

    return videoAdListener;
  }

  private void loadRewardedVideoAd() {
    mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
        new AdRequest.Builder().build());
  }

  @Override
  public void onPause() {
    mRewardedVideoAd.pause(this);

    super.onPause();
  }

  @Override
  public void onDestroy() {
    mRewardedVideoAd.destroy(this);
    // Frees the sound pool; dice_sound must not be played after this.
    dice_sound.release();

    super.onDestroy();
  }

  void initSound() {
    // SoundPool.Builder with audio attributes exists only from Lollipop on; older devices use the
    // helper instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
      dice_sound = new SoundPool.Builder().setAudioAttributes(audioAttributes).build();
    } else {
      //noinspection deprecation
      dice_sound = PreLollipopSoundPool.NewSoundPool();
    }
    // The returned id is what tossCoin plays. Loading continues after this returns, so a toss
    // right after start may be silent.
    sound_id = dice_sound.load(this, R.raw.roll_dice_sound, 1);
  }

  private void atGameEnd() {
  }


}
