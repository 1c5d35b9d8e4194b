/*
 * Lists the user's withdrawal requests. Each time the screen resumes it asks the server for the
 * list. A PAYEMENT_REQUEST_LIST reply is mapped into PaymentRequest objects and handed to the
 * nested adapter, and the screen then shows either the list or the no-content text. The adapter
 * builds each row from the request's method name, cash amount and status.
 */
package com.priretia.play4win.ui.activity.walletmanagement;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priretia.play4win.R;
import com.priretia.play4win.api.serviceimpl.ApiServiceImpl;
import com.priretia.play4win.callback.ApiCallback;
import com.priretia.play4win.model.payments.PaymentRequest;
import com.priretia.play4win.startup.A2ZApplication;
import com.priretia.play4win.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRequest extends BaseActivity implements ApiCallback {
    RecyclerView mWithdrawrequestRV;
    TextView mNoContentTV;
    WithdrawRequestRecyclerAdapter mWithdrawRequestAdapter;
    List<PaymentRequest> paymentRequests;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_request);
        apiService = new ApiServiceImpl(this, this);
        mNoContentTV = findViewById(R.id.no_content_info_text_view);
        mWithdrawrequestRV = findViewById(R.id.withdraw_request_recycler_view);
        // A null list becomes an empty list, so the view starts with no rows.
        mWithdrawRequestAdapter = new WithdrawRequestRecyclerAdapter(null);
        // A vertical list that is not reversed.
        mWithdrawrequestRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mWithdrawrequestRV.setAdapter(mWithdrawRequestAdapter);
        setActionBar();
        setHelpMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every resume, so changes in status appear after returning
        // to the screen.
        apiService.paymentRequestList();
    }


    @Override
    public void onStart(final String apiKey, final boolean isContinue) {

    }

    @Override
    public void onSuccess(final String apiKey, final Object value, String message) {
        // The key is compared as spelled here, ignoring case. Null values and other keys are
        // ignored.
        if (value !=null && "PAYEMENT_REQUEST_LIST".equalsIgnoreCase(apiKey)){
            // Values that are not an ArrayList leave the current rows and visibility unchanged.
            if(value instanceof ArrayList){
                ArrayList<Object> pReqList = (ArrayList<Object>)value;
                paymentRequests = new ArrayList<>();
                // An empty response clears earlier rows and shows the no-content view.
                if (pReqList.size()>0){
                    for (Object val:pReqList) {
                        PaymentRequest paymentRequest = A2ZApplication.getInstance().mapObjToPojo(val, PaymentRequest.class);
                        paymentRequests.add(paymentRequest);
                        // The adapter holds the same list object that the loop is filling, so once
                        // the loop ends it shows every mapped request.
                        mWithdrawRequestAdapter.setPaymentRequests(paymentRequests);
                        mWithdrawrequestRV.setVisibility(View.VISIBLE);
                        mNoContentTV.setVisibility(View.GONE);

                    }
                } else {
                    mWithdrawRequestAdapter.setPaymentRequests(paymentRequests);
                    mWithdrawrequestRV.setVisibility(View.GONE);
                    mNoContentTV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onError(final String apiKey, final Object value, final String error) {
        showSnackBarMsg(error, getString(R.string.action_validate_auth));
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Withdraw Request");
    }

    /**
     * Renders PaymentRequest rows. A null list is always replaced by an empty one, and the Context
     * is taken from the parent view when a holder is created.
     */
    public static class WithdrawRequestRecyclerAdapter extends RecyclerView.Adapter<WithdrawRequestRecyclerAdapter.ViewHolder> {
        private List<PaymentRequest> paymentRequests;
        Context context;

        public List<PaymentRequest> getPaymentRequests() {
            // Creates the list on first use, so callers never get null.
            if (paymentRequests == null) {
                paymentRequests = new ArrayList<>();
            }
            return paymentRequests;
        }

        public void setPaymentRequests(List<PaymentRequest> paymentRequests) {
            this.paymentRequests = paymentRequests == null ? new ArrayList<PaymentRequest>() : paymentRequests;
            // Redraws every row from the new list.
            notifyDataSetChanged();
        }

        public WithdrawRequestRecyclerAdapter(List<PaymentRequest> paymentRequests) {
            this.paymentRequests = paymentRequests == null ? new ArrayList<PaymentRequest>() : paymentRequests;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Saves the context for onBindViewHolder, which always runs after at least one holder
            // has been created.
            context = parent.getContext();
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.withdraw_request_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            PaymentRequest paymentRequest = paymentRequests.get(position);
            // Fills the wthdraw_request_status_msg format string with the payment method's name
            // first and the cash amount, as text, second.
            String paymentReq = String.format(context.getString(R.string.wthdraw_request_status_msg),paymentRequest.getPaymentMethod().getName(),String.valueOf(paymentRequest.getCash()));
            holder.mPaymentDescriptionTV.setText(paymentReq);
            holder.mWithdrawalStatusTV.setText(paymentRequest.getStatus());
        }

        @Override
        public int getItemCount() {
            // Goes through the getter, so the count is 0 instead of failing when no list is set.
            return getPaymentRequests().size();
        }

        @Override
        public void onViewRecycled(final ViewHolder holder) {

        }

        /**
         * Keeps the row view and its two text views, so binding does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mPaymentDescriptionTV,mWithdrawalStatusTV;

            public ViewHolder(final View view) {
                super(view);
                mView = view;
                mPaymentDescriptionTV = view.findViewById(R.id.payment_description_text_view);
                mWithdrawalStatusTV = view.findViewById(R.id.withdrawl_satus_text_view);
            }
        }
    }
}
