/*
 * Exercises the wallet screens in Robolectric: converting coins to cash, the withdrawal form with
 * its input checks, the list of withdrawal requests and the two leaderboard tabs. Expected values
 * follow the seeded wallet of 250 coins and ₹ 12.5. The withdraw test walks home to convert to
 * withdraw and back to the drawer, sharing one home throughout. rows turns a RecyclerView's
 * laid-out rows into strings for comparison.
 */
package com.priretia.play4win;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priretia.play4win.ui.activity.HomeActivity;
import com.priretia.play4win.ui.activity.walletmanagement.ConvertCoinActivity;
import com.priretia.play4win.ui.activity.walletmanagement.LeaderBoard;
import com.priretia.play4win.ui.activity.walletmanagement.WithdrawCash;
import com.priretia.play4win.ui.activity.walletmanagement.WithdrawRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WalletTest extends AppHarness {

    @Test
    public void convertCoinShowsTheConvertedWallet() {
        ConvertCoinActivity convert = open(R.id.withdrawal_cash_linear_layout);
        assertEquals("₹ 12.5", text(convert, R.id.total_cash_text_view));
        click(convert, R.id.convert_coin_button);
        // The 250 coins add ₹ 2.5: 12.5 becomes 15.0, and the coin count drops to 0.
        assertEquals("₹ 15.0", text(convert, R.id.total_cash_text_view));
        assertEquals("0", text(convert, R.id.coin_text_view));

        click(convert, R.id.convert_coin_button);
        // With 0 coins left, a second convert is refused with the minimum-amount message.
        assertEquals("At least 100 coins are needed", snackbar(convert));
    }

    @Test
    public void withdrawCashChecksTheDetailThenRequestsAndListsIt() {
        HomeActivity home = launch();
        click(home, R.id.withdrawal_cash_linear_layout);
        ConvertCoinActivity convert = follow(home);
        click(convert, R.id.withdraw_cash_button);
        WithdrawCash withdraw = follow(convert);
        for (int icon : new int[]{R.id.paytm_image_view, R.id.upi_image_view, R.id.paypal_image_view}) {
            assertTrue(withdraw.findViewById(icon).isShown());
        }
        // The count is taken before three rejected attempts: no payment mode chosen, a five-digit
        // Paytm detail, and the first check below. The equality proves none of them queued a
        // request.
        int sent = queued;
        click(withdraw, R.id.request_payment_button);
        assertEquals(withdraw.getString(R.string.select_payment_mode), snackbar(withdraw));
        request(withdraw, R.id.paytm_image_view, "98765");
        assertEquals(withdraw.getString(R.string.enter_valid_paytm), snackbar(withdraw));
        assertEquals(sent, queued);

        // A ten-digit number is accepted for Paytm. Total earning then reads ₹ 0.00, because the
        // whole ₹ 12.5 went into the request listed below.
        request(withdraw, R.id.paytm_image_view, "9876543210");
        assertEquals("Total earning: ₹ 0.00", text(withdraw, R.id.cash_earning_text_view));

        // PayPal rejects a phone number. A valid email then passes that check but fails because
        // nothing is left to withdraw.
        request(withdraw, R.id.paypal_image_view, "9876543210");
        assertEquals(withdraw.getString(R.string.enter_valid_paypal), snackbar(withdraw));
        request(withdraw, R.id.paypal_image_view, "asha@mail.example");
        assertEquals("No cash to withdraw", snackbar(withdraw));

        HomeActivity.navigationView.getMenu().performIdentifierAction(R.id.nav_withdraw_request, 0);
        WithdrawRequest requests = follow(home);
        // Only the single pending Paytm row is listed; the refused PayPal attempt added none.
        assertEquals(Arrays.asList("Paytm: ₹ 12.5 Pending"), rows(requests.findViewById(R.id.withdraw_request_recycler_view),
                R.id.payment_description_text_view, R.id.withdrawl_satus_text_view));
    }

    private void request(WithdrawCash withdraw, int method, String detail) {
        // Picks the payment mode by its icon, types the detail and presses request. The caller
        // checks the outcome.
        click(withdraw, method);
        ((EditText) withdraw.findViewById(R.id.payment_decription_edit_text)).setText(detail);
        click(withdraw, R.id.request_payment_button);
    }

    @Test
    public void leaderBoardListsBothTabsNumberedFromOne() {
        LeaderBoard board = open(R.id.leader_board_linear_layout);
        TabLayout tabs = board.findViewById(R.id.leader_tablayout);
        assertEquals("Daily", tabs.getTabAt(0).getText());
        assertEquals("All time", tabs.getTabAt(1).getText());
        List<List<String>> lists = new ArrayList<>();
        // The expected value puts the daily list first, so the test relies on getFragments giving
        // the pages in tab order. Each list is numbered from 1 on its own: three rows, then four.
        for (Fragment page : board.getSupportFragmentManager().getFragments()) {
            lists.add(rows(page.getView().findViewById(R.id.leader_recycler_view), R.id.serial_no_text_view, R.id.scorer_name_text_view));
        }
        assertEquals(Arrays.asList(Arrays.asList("1) Ravi", "2) Meena", "3) Asha"),
                Arrays.asList("1) Karan", "2) Ravi", "3) Sunita", "4) Meena")), lists);
    }

    /** The rows a list shows, each as the texts of the two views joined by a space. */
    private static List<String> rows(RecyclerView list, int first, int second) {
        List<String> rows = new ArrayList<>();
        // getChildCount counts the child views the RecyclerView has attached, not its adapter
        // items. A list longer than the screen would only yield its visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(first)).getText() + " " + ((TextView) row.findViewById(second)).getText());
        }
        return rows;
    }
}
