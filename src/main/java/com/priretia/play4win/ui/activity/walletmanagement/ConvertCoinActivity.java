/*
 * Shows the coin and cash totals of a wallet passed in through the intent, lets the user ask the
 * server to convert coins to cash, and opens WithdrawCash with the current wallet. Replies arrive
 * later through the ApiCallback methods. A successful COIN_TO_CASH reply replaces the wallet and
 * redraws both labels. The wallet must be set by the time onResume runs, because initView reads it
 * directly.
 */
package com.priretia.play4win.ui.activity.walletmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priretia.play4win.R;
import com.priretia.play4win.api.serviceimpl.ApiServiceImpl;
import com.priretia.play4win.callback.ApiCallback;
import com.priretia.play4win.model.profilegame.Wallet;
import com.priretia.play4win.startup.A2ZApplication;
import com.priretia.play4win.ui.activity.BaseActivity;

public class ConvertCoinActivity extends BaseActivity implements ApiCallback, View.OnClickListener {

    /**
     * Same string as WithdrawCash.WITHDRAWAL_WALLET, so an extra written under either constant is
     * read by both screens.
     */
    public static final String WITHDRAWAL_WALLET = "WITHDRAWAL_WALLET";
    private TextView mCashTV, mCoinTV;
    private Button mConvertToCashBTN, mWithrawrequestBTN;
    /**
     * The wallet on display. It is read from the intent in onCreate and replaced after a
     * successful conversion.
     */
    Wallet wallet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_coin);
        // The activity is passed as both constructor arguments. Because it implements ApiCallback,
        // replies to apiService calls are handled by its onSuccess and onError.
        apiService = new ApiServiceImpl(this, this);

        if (getIntent() != null) {
            // If the extra is missing, wallet stays null and initView would fail in onResume.
            wallet = (Wallet) getIntent().getSerializableExtra(WITHDRAWAL_WALLET);
        }

        mCashTV = findViewById(R.id.total_cash_text_view);
        mCoinTV = findViewById(R.id.coin_text_view);
        setActionBar();
        setHelpMenu();

        mConvertToCashBTN = findViewById(R.id.convert_coin_button);
        mConvertToCashBTN.setOnClickListener(this);
        mWithrawrequestBTN = findViewById(R.id.withdraw_cash_button);
        mWithrawrequestBTN.setOnClickListener(this);
    }

    @Override
    public void onStart(final String apiKey, final boolean isContinue) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the labels from the current wallet every time the screen comes back to the
        // foreground.
        initView();
    }

    private void initView() {
        String coinStr = String.valueOf(wallet.getCoins());
        mCoinTV.setText(coinStr);
        String cashStr = String.valueOf(wallet.getCash());
        // The cash amount is shown after a rupee sign and a space, so a cash value of 50 is shown
        // as "₹ 50".
        mCashTV.setText("₹ " + cashStr);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.convert_coin_button:
                // Sends no arguments. The updated wallet comes back in onSuccess under the key
                // COIN_TO_CASH.
                apiService.convertCoinToCash();
                break;
            case R.id.withdraw_cash_button:
                Intent appIntent = new Intent(this, WithdrawCash.class);
                // Hands over the wallet as it stands now, which includes any conversion that has
                // already succeeded.
                appIntent.putExtra(WithdrawCash.WITHDRAWAL_WALLET, wallet);
                startActivity(appIntent);
                break;
        }
    }

    @Override
    public void onSuccess(final String apiKey, final Object value, String message) {
        // Replies with other keys, and replies with a null value, are ignored.
        if (value != null && "COIN_TO_CASH".equalsIgnoreCase(apiKey)) {
            Wallet convertedWallet = A2ZApplication.getInstance().mapObjToPojo(value, Wallet.class);
            // The wallet is replaced, the message shown and the labels redrawn only when the
            // mapping gives a non-null Wallet.
            if (convertedWallet != null) {
                wallet = convertedWallet;
                showSnackBarMsg(message,"");
                initView();
            }
        }
    }

    @Override
    public void onError(final String apiKey, final Object value, final String error) {
        // Every error is shown the same way, whatever its key.
        showSnackBarMsg(error, getString(R.string.action_validate_auth));
    }
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Convert Coin");
    }
}
