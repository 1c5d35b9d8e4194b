/*
 * Lets the user ask for the wallet's cash to be paid out through one of up to three payment modes.
 * onResume hides all mode icons, asks for the list of available modes and resets the form. A
 * PAYMENT_OPTION_LIST reply reveals the icon for each returned mode and shows the request button.
 * Tapping an icon selects that mode through setBtn and sets up the input field for it. The request
 * button checks the input and sends the entered detail together with the matching PaymentMethod. A
 * PAYMENT_REQUEST success sets the wallet's cash to zero on screen.
 */
package com.priretia.play4win.ui.activity.walletmanagement;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priretia.play4win.R;
import com.priretia.play4win.api.serviceimpl.ApiServiceImpl;
import com.priretia.play4win.callback.ApiCallback;
import com.priretia.play4win.model.payments.PaymentMethod;
import com.priretia.play4win.model.payments.PaymentRequest;
import com.priretia.play4win.model.payments.PaymentReuestPayload;
import com.priretia.play4win.model.profilegame.Wallet;
import com.priretia.play4win.startup.A2ZApplication;
import com.priretia.play4win.ui.activity.BaseActivity;
import com.priretia.play4win.utility.UtilityValidate;

import java.util.ArrayList;
import java.util.List;

public class WithdrawCash extends BaseActivity implements ApiCallback, View.OnClickListener {
    /**
     * Same string as ConvertCoinActivity.WITHDRAWAL_WALLET, so the wallet that activity sends is
     * read here.
     */
    public static final String WITHDRAWAL_WALLET = "WITHDRAWAL_WALLET";
    private TextView mCashEarnTV;
    private ImageView mPaytmIV, mUpiIV, mPaypalIV;
    private EditText mPayDescET;
    private Button mPayRequestBTN;
    Wallet wallet;
    /**
     * Filled from the latest PAYMENT_OPTION_LIST reply and searched by getPaymentMethod. It stays
     * null until the first such reply arrives.
     */
    List<PaymentMethod> paymentMethods;
    /**
     * The selected mode. setBtn is the only place that writes these flags, and every call in this
     * class passes at most one true value, so at most one mode is selected.
     */
    private boolean paytm, upi, paypal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        apiService = new ApiServiceImpl(this, this);
        mCashEarnTV = findViewById(R.id.cash_earning_text_view);
        mPaytmIV = findViewById(R.id.paytm_image_view);
        mUpiIV = findViewById(R.id.upi_image_view);
        mPaypalIV = findViewById(R.id.paypal_image_view);
        mPayDescET = findViewById(R.id.payment_decription_edit_text);
        mPayRequestBTN = findViewById(R.id.request_payment_button);
        // The button stays hidden until a non-empty list of payment modes arrives.
        mPayRequestBTN.setVisibility(View.GONE);
        if (getIntent() != null) {
            wallet = (Wallet) getIntent().getSerializableExtra(WITHDRAWAL_WALLET);
        }
        mPaytmIV.setOnClickListener(this);
        mUpiIV.setOnClickListener(this);
        mPaypalIV.setOnClickListener(this);
        mPayRequestBTN.setOnClickListener(this);
        setActionBar();
        setHelpMenu();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The icons are hidden first, so that only the modes in the new reply become visible again
        // through setPaymentMode.
        removePaymentMode();
        apiService.paymentMethodList();
        // Runs right away and again after the list arrives. Each run clears the selection and
        // hides the input field.
        initView();
    }

    private void initView() {
        // Fills the total_earning format string with the wallet's cash amount.
        String desc = String.format(getString(R.string.total_earning), wallet.getCash());
        mCashEarnTV.setText(desc);
        setBtn(false, false, false);
        mPayDescET.setVisibility(View.GONE);
    }

    @Override
    public void onStart(final String apiKey, final boolean isContinue) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.paytm_image_view:
                mPayDescET.setVisibility(View.VISIBLE);
                mPayDescET.setHint(getString(R.string.paytm_number));
                // Limits the length to the max_number_length integer resource and switches to a
                // phone keypad.
                mPayDescET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.max_number_length))});
                mPayDescET.setInputType(InputType.TYPE_CLASS_PHONE);
                // Typed text is kept only when Paytm was already selected. For example, tapping
                // Paytm again keeps the number, but tapping Paytm after UPI clears the field.
                if (!paytm) {
                    mPayDescET.setText("");
                }
                setBtn(true, false, false);
                break;
            case R.id.upi_image_view:
                mPayDescET.setVisibility(View.VISIBLE);
                mPayDescET.setHint(getString(R.string.upi_address));
                // An empty filter array removes the length limit that the Paytm case may have set.
                mPayDescET.setFilters(new InputFilter[0]);
                mPayDescET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                if (!upi) {
                    mPayDescET.setText("");
                }
                setBtn(false, true, false);
                break;
            case R.id.paypal_image_view:
                mPayDescET.setVisibility(View.VISIBLE);
                mPayDescET.setHint(getString(R.string.paypal_email_address));
                mPayDescET.setFilters(new InputFilter[0]);
                mPayDescET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                if (!paypal) {
                    mPayDescET.setText("");
                }
                setBtn(false, false, true);
                break;
            case R.id.request_payment_button:
                // Nothing is sent unless validatePayDescription passes. A failure already shows
                // its own message.
                if (validatePayDescription()) {
                    PaymentReuestPayload paymentReuestPayload = new PaymentReuestPayload();
                    paymentReuestPayload.setPaymentDetail(mPayDescET.getText().toString());
                    // The detail is the field's text as entered, and the method is the listed
                    // PaymentMethod whose tag id matches the selected mode.
                    paymentReuestPayload.setPaymentMethod(getPaymentMethod());
                    apiService.paymentrequest(paymentReuestPayload);
                }
                break;
        }
    }

    /**
     * Runs one check for each mode, and each failing check shows a snackbar. Since at most one
     * flag is set, at most one message appears. With no mode selected, only the first check can
     * fail.
     */
    private boolean validatePayDescription() {
        boolean isValid = true;
        String errorMsg = " ";
        if (!paytm && !upi && !paypal) {
            isValid = false;
            errorMsg = (getString(R.string.select_payment_mode));
            showSnackBarMsg(errorMsg, getResources().getString(R.string.action_validate_auth));
        }
        if (paytm && !UtilityValidate.validateMobileNumber(mPayDescET.getText().toString())) {
            isValid = false;
            errorMsg = (getString(R.string.enter_valid_paytm));
            showSnackBarMsg(errorMsg, getResources().getString(R.string.action_validate_auth));

        }
        if (upi && !UtilityValidate.validateUpiAddress(mPayDescET.getText().toString())) {
            isValid = false;
            errorMsg = (getString(R.string.enter_valid_upi));
            showSnackBarMsg(errorMsg, getResources().getString(R.string.action_validate_auth));
        }
        // PayPal input is checked with the platform's EMAIL_ADDRESS pattern.
        if (paypal && !Patterns.EMAIL_ADDRESS.matcher(mPayDescET.getText().toString()).matches()) {
            isValid = false;
            errorMsg = (getString(R.string.enter_valid_paypal));
            showSnackBarMsg(errorMsg, getResources().getString(R.string.action_validate_auth));

        }

        return isValid;
    }

    @Override
    public void onSuccess(final String apiKey, final Object value, String message) {
        if (value != null) {
            // Other value types are ignored. An empty list leaves every icon and the request
            // button hidden.
            if (apiKey.equalsIgnoreCase("PAYMENT_OPTION_LIST") && value instanceof ArrayList) {
                ArrayList<Object> arrayList = (ArrayList<Object>) value;
                paymentMethods = new ArrayList<>();
                if (arrayList.size() > 0) {
                    for (Object val : arrayList) {
                        PaymentMethod paymentMethod = A2ZApplication.getInstance().mapObjToPojo(val, PaymentMethod.class);
                        paymentMethods.add(paymentMethod);
                        // The icon for each mode id is revealed as its item is mapped.
                        setPaymentMode(paymentMethod.getModeTagId());
                    }
                    mPayRequestBTN.setVisibility(View.VISIBLE);
                    // Resets the selection and hides the field after the icons appear.
                    initView();
                }
            }
            if (apiKey.equalsIgnoreCase("PAYMENT_REQUEST")) {
                PaymentRequest paymentRequest = A2ZApplication.getInstance().mapObjToPojo(value, PaymentRequest.class);
                mPayRequestBTN.setVisibility(View.VISIBLE);
                // Only this screen's wallet object is changed here, and the total is redrawn as
                // zero.
                wallet.setCash(0);
                initView();
                showSnackBarMsg("Withdrawal request successful, Check status on withdraw request",getResources().getString(R.string.action_validate_auth));
            }
        }
    }

    @Override
    public void onError(final String apiKey, final Object value, final String error) {
        showSnackBarMsg(error, getResources().getString(R.string.action_validate_auth));
    }

    /**
     * Stores the three flags and gives the selected icon a golden background. The other icons get
     * a transparent background.
     */
    private void setBtn(boolean paytmbool, boolean upibool, boolean paypalbool) {
        paytm = paytmbool;
        upi = upibool;
        paypal = paypalbool;
        if (paytm) {
            mPaytmIV.setBackgroundResource(R.color.app_golden_color);
        } else {
            mPaytmIV.setBackgroundResource(android.R.color.transparent);
        }

        if (upi) {
            mUpiIV.setBackgroundResource(R.color.app_golden_color);
        } else {
            mUpiIV.setBackgroundResource(android.R.color.transparent);
        }

        if (paypal) {
            mPaypalIV.setBackgroundResource(R.color.app_golden_color);
        } else {
            mPaypalIV.setBackgroundResource(android.R.color.transparent);
        }
    }

    // mode tag ids: 1 = Paytm, 2 = UPI, 3 = PayPal
    private void setPaymentMode(int method) {
        // Ids outside 1 to 3 change no icon.
        switch (method) {
            case 1:
                mPaytmIV.setVisibility(View.VISIBLE);
                break;
            case 2:
                mUpiIV.setVisibility(View.VISIBLE);
                break;
            case 3:
                mPaypalIV.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * Hides every icon so that modes from an earlier reply do not stay visible.
     */
    private void removePaymentMode() {
            mPaytmIV.setVisibility(View.GONE);
            mUpiIV.setVisibility(View.GONE);
            mPaypalIV.setVisibility(View.GONE);
    }
    /**
     * Returns the first listed method whose tag id matches the selected flag, or null when none
     * matches. The request button only shows after a list reply, so paymentMethods has been
     * created by the time a tap can reach here.
     */
    private PaymentMethod getPaymentMethod() {
        PaymentMethod paymentMethodobj = null;
        for (PaymentMethod paymentMethod : paymentMethods) {
            if (paytm && paymentMethod.getModeTagId() == 1) {
                paymentMethodobj = paymentMethod;
                break;
            } else if (upi && paymentMethod.getModeTagId() == 2) {
                paymentMethodobj = paymentMethod;
                break;
            } else if (paypal && paymentMethod.getModeTagId() == 3) {
                paymentMethodobj = paymentMethod;
                break;
            }
        }
        return paymentMethodobj;
    }
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Withdraw Cash");
    }
}
