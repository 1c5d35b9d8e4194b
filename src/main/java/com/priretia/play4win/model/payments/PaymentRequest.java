package com.priretia.play4win.model.payments;

/**
 * A withdrawal request as the server records it.
 */
public class PaymentRequest {
    private PaymentMethod paymentMethod;
    /**
     * A double, so an amount such as 0.1 is not exact; format it before showing or comparing.
     */
    private double cash;
    private String status;

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public double getCash() {
        return cash;
    }

    public String getStatus() {
        return status;
    }
}
