/*
 * Checks the home screen in Robolectric: its launch state, the game tiles and wallet header, the
 * once-a-day reward, and how tile clicks behave with the server stopped or no network. It also
 * checks the confirm dialog on back. Tests start from the harness's seeded wallet of ₹ 12.5 and
 * 250 coins. The queued counter is compared before and after an action to prove that no request
 * went out.
 */
package com.priretia.play4win;

import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.priretia.play4win.startup.A2ZApplication;
import com.priretia.play4win.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppHarness {

    @Test
    public void launcherStartsHomeWithItsTilesAndWallet() {
        HomeActivity home = launch();
        // The application object Robolectric created is the same one that A2ZApplication hands out
        // as its instance.
        assertSame(RuntimeEnvironment.getApplication(), A2ZApplication.getInstance());
        assertEquals(Lifecycle.State.RESUMED, home.getLifecycle().getCurrentState());
        for (int tile : new int[]{R.id.scratch_and_win_linear_layout, R.id.spinner_linear_layout, R.id.coin_toss_linear_layout,
                R.id.roll_the_dice, R.id.leader_board_linear_layout, R.id.withdrawal_cash_linear_layout,
                R.id.refer_and_earn_linear_layout, R.id.daily_reward_relative_layout}) {
            // isShown is true only when the view and all its ancestors are visible and it is
            // attached to a window.
            assertTrue(home.findViewById(tile).isShown());
        }
        assertEquals("₹ 12.5", text(home, R.id.rupees_text_view));
        assertEquals("250", text(home, R.id.coins_text_view));
    }

    @Test
    public void dailyRewardIsGivenOnceADay() {
        HomeActivity home = launch();
        click(home, R.id.daily_reward_relative_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You got 20 coins as your daily reward", text(dialog, R.id.description_text_view));
        // The dialog text and the header change together: 250 seeded coins plus the 20-coin reward
        // gives 270.
        assertEquals("270", text(home, R.id.coins_text_view));
        dialog.findViewById(R.id.a_button).performClick();
        // a_button only closes the dialog; the coins were already added when it opened.
        assertFalse(dialog.isShowing());

        click(home, R.id.daily_reward_relative_layout);
        // A second claim on the same day gives a snackbar, and the count stays 270, so no second
        // reward is granted.
        assertEquals("Today's reward is already claimed, come back tomorrow", snackbar(home));
        assertEquals("270", text(home, R.id.coins_text_view));
    }

    @Test
    public void tilesThatNeedTheProfileOpenNothingWithoutIt() {
        // The server is stopped before launch. Neither tile then starts an activity, and
        // getNextStartedActivity gives null when nothing was started.
        server.stop();
        HomeActivity home = launch();
        click(home, R.id.withdrawal_cash_linear_layout);
        click(home, R.id.coin_toss_linear_layout);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void offlineCallShowsNoConnectionAndSendsNothing() {
        HomeActivity home = launch();
        // The count is taken before going offline, so the equality below proves the click queued
        // nothing.
        int sent = queued;
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info is how the ConnectivityManager shadow reports that there is no
        // connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(home, R.id.daily_reward_relative_layout);
        assertEquals("No Internet connection", snackbar(home));
        assertEquals(sent, queued);
    }

    @Test
    public void backAsksBeforeLeaving() {
        HomeActivity home = launch();
        pressBack(home);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.sure_to_exit), shadowOf(question).getMessage().toString());
        // The negative button only dismisses the question; home stays and is not finishing.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(question.isShowing());
        assertFalse(home.isFinishing());

        pressBack(home);
        // A second back press asks again; the positive button then finishes home.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(home.isFinishing());
    }

    private void pressBack(HomeActivity home) {
        // Back is sent as a down event and then an up event, as a hardware key would send it.
        // settle() runs before the caller reads the dialog.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }
}
