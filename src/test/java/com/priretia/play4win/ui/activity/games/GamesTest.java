/*
 * Plays each game screen through touches and clicks: coin toss, roll the dice, scratch and win,
 * and the lucky wheel. It then checks the result dialog, the header's coins and chances, and the
 * sound. Outcomes are random, so expected coins are worked out from the game's own fields (isHead,
 * leftDice and rightDice, prizes and prizeIndex) after the play. Seeded games start at 250 coins
 * and 5 chances, so one play leaves 4. reseed with mapping(seed, n) spends a game's chances to
 * reach the ad offer, and queued counts the requests sent.
 */
package com.priretia.play4win.ui.activity.games;

import android.app.Activity;
import android.app.Dialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.cooltechworks.views.ScratchImageView;
import com.google.gson.JsonObject;
import com.priretia.play4win.AppHarness;
import com.priretia.play4win.R;
import com.priretia.play4win.utility.Constants;
import com.priretia.play4win.utility.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GamesTest extends AppHarness {

    private static void touch(View view, int action, float x, float y) {
        // Down and event time and meta state are all 0. The event goes straight to the view, not
        // through its parents.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Lets an animation run out, then the requests it made. */
    private void play(long seconds) {
        // idleFor moves the main looper's clock forward by that time, running the posted and
        // delayed tasks due in it, animation frames included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** Checks the result dialog and the header against the coins won, and the sound. */
    private static void assertResult(Activity game, int coinsWon, SoundPool sound) {
        Dialog result = ShadowDialog.getLatestDialog();
        // Any win above 0 gives the congratulation title, and 0 gives oops. For example, coinsWon
        // 20 expects "You won 20 coins" and a header of 270 coins and 4 chances.
        assertEquals(game.getString(coinsWon > 0 ? R.string.congratulation : R.string.oops), text(result, R.id.title_text_view));
        assertEquals(coinsWon > 0 ? "You won " + coinsWon + " coins" : game.getString(R.string.better_luck_next_and_play_again),
                text(result, R.id.description_text_view));
        assertHeader(game, 250 + coinsWon, 4);
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.roll_dice_sound));
    }

    private static void assertHeader(Activity game, int coins, int chances) {
        assertEquals(String.valueOf(coins), text(game, R.id.wallet_coin_text_view));
        assertEquals(String.valueOf(chances), text(game, R.id.avail_chances_text_view));
    }

    @Test
    public void coinTossNeedsASideThenPaysTheBetWhenTheCoinShowsIt() {
        CoinToss toss = open(R.id.coin_toss_linear_layout);
        View coin = toss.findViewById(R.id.flip_coin_image);
        int sent = queued;
        touch(coin, MotionEvent.ACTION_DOWN, 50, 80);
        // A swipe from y 80 up to y -100 with no side chosen only shows the prompt, and the
        // unchanged count proves nothing was sent.
        touch(coin, MotionEvent.ACTION_UP, 50, -100);
        settle();
        assertEquals(toss.getString(R.string.select_coin_to_bet), snackbar(toss));
        assertEquals(sent, queued);

        ((RadioButton) toss.findViewById(R.id.bet_coin_0_radio_button)).setChecked(true);
        touch(coin, MotionEvent.ACTION_DOWN, 50, 80);
        touch(coin, MotionEvent.ACTION_UP, 50, -100);
        play(10);
        // The expectation treats the first bet button as heads: 20 coins when the coin lands on
        // heads, else 0. play(10) lets the flip animation finish first.
        assertResult(toss, toss.isHead ? 20 : 0, toss.dice_sound);
    }

    @Test
    public void rollTheDicePaysTheFormulaOfTheSum() {
        RollTheDice dice = open(R.id.roll_the_dice);
        click(dice, R.id.rol_dice_button);
        // The roll ends after a delay, so the test waits for the result dialog to exist before
        // checking it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        settle();
        // The payout is twice the dice sum: a 3 and a 4 pay 14, for a header of 264 coins.
        assertResult(dice, 2 * (dice.leftDice + dice.rightDice), dice.dice_sound);
    }

    @Test
    public void rollTheDicePaysAFormulaThatGivesText() throws Exception {
        // The dice game's winFormula is replaced by an expression whose result is text (toFixed).
        // The same payout of twice the sum is still expected, so the text result must be read as
        // that number.
        reseed(seed -> mapping(seed, 3).getAsJsonObject("games").addProperty("winFormula", "(%d*2).toFixed(0)"));
        RollTheDice dice = open(R.id.roll_the_dice);
        click(dice, R.id.rol_dice_button);
        await(() -> ShadowDialog.getLatestDialog() != null);
        settle();
        assertResult(dice, 2 * (dice.leftDice + dice.rightDice), dice.dice_sound);
    }

    /** Picks the first card and scratches it until it is revealed. */
    private void scratchACard(ScratchAndWin scratch) {
        click(scratch, R.id.select_0_image_view);
        // The card view is taken as the first child of scratch_relative_layout once the first card
        // has been selected.
        ScratchImageView card = (ScratchImageView) ((ViewGroup) scratch.findViewById(R.id.scratch_relative_layout)).getChildAt(0);
        touch(card, MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(card.isShown());
        // Rows 30 px apart, starting at y 10, are swept every 10 px across. The loop stops as soon
        // as the card is hidden, so a card revealed early is not swept further.
        for (int y = 10; y < card.getHeight() && card.isShown(); y += 30) {
            for (int x = 0; x < card.getWidth(); x += 10) {
                touch(card, MotionEvent.ACTION_MOVE, x, y);
            }
        }
        settle();
        assertFalse(card.isShown());
    }

    @Test
    public void scratchAndWinRevealsThePrizeAfterAFifthIsScratched() {
        ScratchAndWin scratch = open(R.id.scratch_and_win_linear_layout);
        scratchACard(scratch);
        String prize = text(scratch, R.id.scratch_coin_text_view);
        // The prize text is empty for no win, or a number followed by " Coin". For example, "10
        // Coin" expects 260 coins and 4 chances.
        assertHeader(scratch, 250 + (prize.isEmpty() ? 0 : Integer.parseInt(prize.replace(" Coin", ""))), 4);
        assertTrue(scratch.findViewById(R.id.play_again_button).isShown());
        assertTrue(shadowOf(scratch.dice_sound).wasResourcePlayed(R.raw.roll_dice_sound));
    }

    @Test
    public void scratchAndWinOffersPlayAgainWhenTheResultIsNotSaved() {
        ScratchAndWin scratch = open(R.id.scratch_and_win_linear_layout);
        // The server is stopped only after the screen has opened, so the card is played but its
        // result can't be saved. Play again is still offered, and some snackbar is shown.
        server.stop();
        scratchACard(scratch);
        assertTrue(scratch.findViewById(R.id.play_again_button).isShown());
        assertNotNull(snackbar(scratch));
    }

    @Test
    public void luckyWheelPaysTheSectorItStopsOn() {
        SpinnerActivity wheel = open(R.id.spinner_linear_layout);
        View power = wheel.findViewById(R.id.powerButton);
        touch(power, MotionEvent.ACTION_DOWN, 10, 10);
        // A tap on the power button is sent as touch down and touch up at one point, and play(6)
        // lets the wheel stop.
        touch(power, MotionEvent.ACTION_UP, 10, 10);
        play(6);
        // The info text and the payout both come from prizes[prizeIndex], the sector the wheel
        // stopped on.
        assertEquals("Prize is: " + wheel.prizes[wheel.prizeIndex], text(wheel, R.id.info));
        assertResult(wheel, wheel.prizes[wheel.prizeIndex], wheel.dice_sound);
    }

    @Test
    public void luckyWheelDoesNotSpinWithoutAChance() throws Exception {
        // The wheel's game has all 5 chances played. Clicking buttonImage and waiting 6 seconds
        // sends no request.
        reseed(seed -> mapping(seed, 1).addProperty("totalPlayedChances", 5));
        SpinnerActivity wheel = open(R.id.spinner_linear_layout);
        int sent = queued;
        click(wheel, R.id.buttonImage);
        play(6);
        assertEquals(sent, queued);
    }

    @Test
    public void watchingTheAdRefreshesSpentChances() throws Exception {
        reseed(seed -> mapping(seed, 2).addProperty("totalPlayedChances", 5));
        CoinToss toss = open(R.id.coin_toss_linear_layout);
        // With all chances spent, the coin toss header shows 0 and the ad offer is the latest
        // dialog. Watching it brings back 5 chances and leaves the coins unchanged.
        assertHeader(toss, 250, 0);
        watchAd();
        assertHeader(toss, 250, 5);
    }

    @Test
    public void watchingTheAdResetsChancesOnceTheRefreshTimeHasPassed() throws Exception {
        // 30 hours in milliseconds: 30 × 3 600 000 = 108 000 000 before now.
        Date thirtyHoursAgo = new Date(new Date().getTime() - 30 * 3600_000L);
        reseed(seed -> {
            // Scratch and win's time is written with a fixed ISO-like pattern, and roll the dice's
            // with Constants.Format.DATE_FORMAT. Both games have every refresh spent as well, so
            // only the reset can give chances back.
            spendAll(mapping(seed, 0), new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(thirtyHoursAgo));
            // a time written in another form counts as long ago
            spendAll(mapping(seed, 3), new SimpleDateFormat(Constants.Format.DATE_FORMAT).format(thirtyHoursAgo));
        });
        ScratchAndWin scratch = open(R.id.scratch_and_win_linear_layout);
        assertHeader(scratch, 250, 0);
        watchAd();
        assertHeader(scratch, 250, 5);
        // Roll the dice is opened after the scratch ad and must show its own 0, then reset to 5
        // with a second ad.
        RollTheDice dice = open(R.id.roll_the_dice);
        assertHeader(dice, 250, 0);
        watchAd();
        assertHeader(dice, 250, 5);
    }

    /** Spends every chance and refresh of a game mapping, the last refresh at the given time. */
    private static void spendAll(JsonObject mapping, String lastRefreshed) {
        // 5 chances played and 2 refreshes used; lastRefreshed is the time that the refresh window
        // is measured from.
        mapping.addProperty("totalPlayedChances", 5);
        mapping.addProperty("totalRefresh", 2);
        mapping.addProperty("lastRefreshed", lastRefreshed);
    }

    /** Watches the offered ad, which sends one request: the refresh or the reset. */
    private void watchAd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        assertEquals("Watch Ad", text(ad, R.id.title_text_view));
        int sent = queued;
        // b_button watches the ad. The dialog must close, and exactly one request must be added.
        ad.findViewById(R.id.b_button).performClick();
        settle();
        assertFalse(ad.isShowing());
        assertEquals(sent + 1, queued);
    }

    @Test
    public void noSoundWhenTheSettingIsOff() {
        // Sound is switched off before the game opens; after the roll's dialog appears, the dice
        // sound must not have played the resource.
        SharedPreferenceUtils.getInstance().setValue(Constants.PrefrencesKey.GAME_SOUND, false);
        RollTheDice dice = open(R.id.roll_the_dice);
        click(dice, R.id.rol_dice_button);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(shadowOf(dice.dice_sound).wasResourcePlayed(R.raw.roll_dice_sound));
    }
}
